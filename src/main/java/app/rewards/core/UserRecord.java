package app.rewards.core;

/**
 * A user's document under users/{uid}. The field names are the ones RewardsFragment and
 * VerificationPhone read back.
 */
public class UserRecord {
    public int points;
    public String email;
    public String number;
    public int coins;
    public int referrals;
    public boolean phoneVerified;

    public UserRecord(int points, String email, String number, int coins, int referrals, boolean phoneVerified) {
        this.points = points;
        this.email = email;
        this.number = number;
        this.coins = coins;
        this.referrals = referrals;
        this.phoneVerified = phoneVerified;
    }
}
