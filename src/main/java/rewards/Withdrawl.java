package rewards;

/**
 * A redeem request, stored by RewardsFragment under withdrawls/{autoId}. skrillEmail holds the
 * email or number typed in the dialog, or null where the reward goes to the account's email.
 */
public class Withdrawl {

    public String userEmail;
    public String title;
    public String uid;
    public String skrillEmail;
    public String time;

    public Withdrawl(String userEmail, String title, String uid, String skrillEmail, String time) {
        this.userEmail = userEmail;
        this.title = title;
        this.uid = uid;
        this.skrillEmail = skrillEmail;
        this.time = time;
    }
}
