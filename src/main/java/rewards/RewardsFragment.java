/*
 * Shows the signed-in user's point balance and lets them trade points for payout rewards, using
 * Firebase Auth and Firestore. A snapshot listener on the user's document in the users collection
 * rebinds every reward button with the latest points value. A tap compares that value with the
 * reward's cost and with the phoneVerified flag, then opens either the phone verification screen
 * or a confirmation dialog. Confirming writes a request document to the withdrawls collection and
 * runs a transaction that deducts the cost. A second listener, active only between onResume and
 * onPause, keeps the balance text current, and an interstitial ad is loaded when the view is
 * created.
 */
package rewards;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.firestore.util.Util;
import com.tappx.sdk.android.TappxInterstitial;
import com.raltalio.cashme.R;
import com.raltalio.cashme.VerificationPhone;

import java.util.Calendar;

/**
 * Holds the reward buttons, the dialog state shared between click handlers and dialogs, and both
 * Firestore listener registrations. Every Firestore path here is keyed by the signed-in user's
 * uid, so every method that touches Firestore assumes a user is signed in.
 */
public class RewardsFragment extends Fragment {

    /**
     * Root view inflated in onCreateView and returned from it; every widget field below is looked
     * up in it.
     */
    public View view;
    /**
     * Assigned in onCreateView before any listener starts. Every read and write in this class goes
     * through it, so it must be set before getRaltalio, getRaltalioTxt or getPhoneV runs.
     */
    public FirebaseFirestore db;
    /**
     * Balance label, written only by the getRaltalioTxt listener.
     */
    public TextView raltalio;
    /**
     * One button per reward, named by payout kind and face value. None of them has a click
     * listener until the first points snapshot arrives in getRaltalio, so taps before then do
     * nothing.
     */
    public Button skrill_1, skrill_5, skrill_10, skrill_20, google_5, google_10, google_25, google_50,
            itunes_5, itunes_10, itunes_25, itunes_50, paypal_50, paypal_100, ep_100, ep_500, ep_1000;
    /**
     * Set by a button's click handler just before it opens a dialog. title doubles as the reward
     * key: the dialog's Redeem handler matches it to pick a cost, and it is stored in the request
     * document.
     */
    public String title, message;
    /**
     * Holds the text last typed into an input dialog and is overwritten on every Redeem press. The
     * email and number dialogs both write to it.
     */
    public String skrillEmail = "";
    /**
     * Starts false and is refreshed by getPhoneV on each resume. Click handlers read it at tap
     * time, so a tap made before the read completes sees the previous value.
     */
    public boolean phoneV;
    /**
     * Created in onCreateView and released in onDestroy.
     */
    public TappxInterstitial tappxInterstitial;
    /**
     * raltalioRegistration lives from onCreateView to onDestroyView; raltalioTxtRegistration lives
     * from onResume to onPause.
     */
    private ListenerRegistration raltalioRegistration, raltalioTxtRegistration;

    /**
     * Opens a dialog with a free-text field for a payout number and maps the ep_* title to a cost.
     * The costs are ep_100 to 1000, ep_500 to 5000 and ep_1000 to 10000 points.
     */
    private void customDialogEP(final String title, String message) {

        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("Number");

        // Redeem gets a null listener here and a real one after show(). A builder listener would
        // dismiss the dialog on every press, including presses that fail validation.
        final AlertDialog.Builder builderSkrill = new AlertDialog.Builder(getContext(), R.style.CustomDialogTheme);
        final androidx.appcompat.app.AlertDialog alertDialog = builderSkrill
                .setView(input)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Redeem", null)
                .setNegativeButton("Cancel", null)
                .show();

        // getButton returns the button only once the dialog has been shown, which is why this runs
        // after show().
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // With both flags off, only Cancel or a successful Redeem can close the dialog; back
        // presses and outside taps cannot.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                final FirebaseUser currentFirebaseUser = mAuth.getCurrentUser();

                // Only the length is checked, and the empty test is already covered by it. Any
                // text of ten or more characters passes: "0300123456" is accepted, while "12345"
                // gets the error and the dialog stays open.
                skrillEmail = input.getText().toString();
                if (skrillEmail.equals("") || skrillEmail.length() < 10) {
                    input.setError("check Number");
                } else {

                    // The three titles are mutually exclusive, so at most one branch runs. A title
                    // that matches none leaves the dialog open and writes nothing.
                    if (title.equalsIgnoreCase("ep_100")) {
                        updatewithdrawls();
                        // The request document is written before the deduction transaction starts.
                        // Neither call is awaited, and the success dialog follows at once.
                        newWithdrawlRequest(userEmail(), title, uniqueUid(), skrillEmail, currentTime());
                        updateRaltalio(1000);
                        alertDialog.dismiss();
                        dialog("easypaisa will be sent to desired number within 5 business days");
                    }

                    if (title.equalsIgnoreCase("ep_500")) {
                        updatewithdrawls();
                        newWithdrawlRequest(userEmail(), title, uniqueUid(), skrillEmail, currentTime());
                        updateRaltalio(5000);
                        alertDialog.dismiss();
                        dialog("easypaisa will be sent to desired number within 5 business days");
                    }

                    if (title.equalsIgnoreCase("ep_1000")) {
                        updatewithdrawls();
                        newWithdrawlRequest(userEmail(), title, uniqueUid(), skrillEmail, currentTime());
                        updateRaltalio(10000);
                        alertDialog.dismiss();
                        dialog("easypaisa will be sent to desired number within 5 business days");
                    }

                }
            }
        });
    }

    /**
     * Confirms a gift-card reward with no input field. The card goes to the account email, so null
     * is passed as the payout target. The costs are google_5 to 5000, google_10 to 10000,
     * google_25 to 25000 and google_50 to 50000 points.
     */
    private void customDialogGoogle(final String title, String message) {
        final AlertDialog.Builder builderSkrill = new AlertDialog.Builder(getContext(), R.style.CustomDialogTheme);
        final androidx.appcompat.app.AlertDialog alertDialog = builderSkrill
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Redeem", null)
                .setNegativeButton("Cancel", null)
                .show();

        // The button is fetched after show() and overridden, so the dialog closes only through the
        // branches below or through Cancel.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // The dialog cannot be dismissed by back press or outside tap; only Cancel or a matching
        // Redeem closes it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                final FirebaseUser currentFirebaseUser = mAuth.getCurrentUser();
                // title comes from the tapped button's handler. A case-insensitive match picks the
                // branch, and the amount passed to updateRaltalio equals the threshold that
                // handler checked.
                if (title.equalsIgnoreCase("google_5")) {
                    updatewithdrawls();
                    newWithdrawlRequest(userEmail(), title, uniqueUid(), null, currentTime());
                    updateRaltalio(5000);
                    alertDialog.dismiss();
                    dialog("GooglePlay gift card will be sent to your email within 5 business days");
                }
                if (title.equalsIgnoreCase("google_10")) {
                    updatewithdrawls();
                    newWithdrawlRequest(userEmail(), title, uniqueUid(), null, currentTime());
                    updateRaltalio(10000);
                    alertDialog.dismiss();
                    dialog("GooglePlay gift card will be sent to your email within 5 business days");
                }
                if (title.equalsIgnoreCase("google_25")) {
                    updatewithdrawls();
                    newWithdrawlRequest(userEmail(), title, uniqueUid(), null, currentTime());
                    updateRaltalio(25000);
                    alertDialog.dismiss();
                    dialog("GooglePlay gift card will be sent to your email within 5 business days");
                }
                if (title.equalsIgnoreCase("google_50")) {
                    updatewithdrawls();
                    newWithdrawlRequest(userEmail(), title, uniqueUid(), null, currentTime());
                    updateRaltalio(50000);
                    alertDialog.dismiss();
                    dialog("GooglePlay gift card will be sent to your email within 5 business days");
                }
            }
        });

    }

    /**
     * Same flow as the Google dialog: no input, and a null payout target. The costs are itunes_5
     * to 5000, itunes_10 to 10000, itunes_25 to 25000 and itunes_50 to 50000 points.
     */
    private void customDialogItunes(final String title, String message) {
        final AlertDialog.Builder builderSkrill = new AlertDialog.Builder(getContext(), R.style.CustomDialogTheme);
        final androidx.appcompat.app.AlertDialog alertDialog = builderSkrill
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Redeem", null)
                .setNegativeButton("Cancel", null)
                .show();

        // Fetched after show() so the override replaces the builder's auto-dismissing handler.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                final FirebaseUser currentFirebaseUser = mAuth.getCurrentUser();

                // Exactly one of the four titles can match; each branch records the request,
                // deducts, closes this dialog and shows the confirmation.
                if (title.equalsIgnoreCase("itunes_5")) {
                    updatewithdrawls();
                    newWithdrawlRequest(userEmail(), title, uniqueUid(), null, currentTime());
                    updateRaltalio(5000);
                    alertDialog.dismiss();
                    dialog("iTunes gift card will be sent to your email within 5 business days");
                }
                if (title.equalsIgnoreCase("itunes_10")) {
                    updatewithdrawls();
                    newWithdrawlRequest(userEmail(), title, uniqueUid(), null, currentTime());
                    updateRaltalio(10000);
                    alertDialog.dismiss();
                    dialog("iTunes gift card will be sent to your email within 5 business days");
                }
                if (title.equalsIgnoreCase("itunes_25")) {
                    updatewithdrawls();
                    newWithdrawlRequest(userEmail(), title, uniqueUid(), null, currentTime());
                    updateRaltalio(25000);
                    alertDialog.dismiss();
                    dialog("iTunes gift card will be sent to your email within 5 business days");
                }
                if (title.equalsIgnoreCase("itunes_50")) {
                    updatewithdrawls();
                    newWithdrawlRequest(userEmail(), title, uniqueUid(), null, currentTime());
                    updateRaltalio(50000);
                    alertDialog.dismiss();
                    dialog("iTunes gift card will be sent to your email within 5 business days");
                }

            }
        });

    }

    /**
     * Collects a payout email and maps paypal_50 to 50000 points and paypal_100 to 100000 points.
     */
    private void customDialogPaypal(final String title, String message) {

        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("Email");

        final AlertDialog.Builder builderSkrill = new AlertDialog.Builder(getContext(), R.style.CustomDialogTheme);
        final androidx.appcompat.app.AlertDialog alertDialog = builderSkrill
                .setView(input)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Redeem", null)
                .setNegativeButton("Cancel", null)
                .show();

        // As in the other dialogs, the listener is attached after show() so that invalid input
        // keeps the dialog open.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                final FirebaseUser currentFirebaseUser = mAuth.getCurrentUser();

                skrillEmail = input.getText().toString();
                if (skrillEmail.equals("") || !Patterns.EMAIL_ADDRESS.matcher(skrillEmail).matches() ||
                        skrillEmail.length() < 10) {
                    input.setError("check email");
                } else {
                    // The typed address is stored as the payout target, separately from the
                    // account email that userEmail supplies.
                    if (title.equalsIgnoreCase("paypal_50")) {
                        updatewithdrawls();
                        newWithdrawlRequest(userEmail(), title, uniqueUid(), skrillEmail, currentTime());
                        updateRaltalio(50000);
                        alertDialog.dismiss();
                        dialog("PayPal cash will be sent to desired email within 5 business days");
                    }
                    if (title.equalsIgnoreCase("paypal_100")) {
                        updatewithdrawls();
                        newWithdrawlRequest(userEmail(), title, uniqueUid(), skrillEmail, currentTime());
                        updateRaltalio(100000);
                        alertDialog.dismiss();
                        dialog("PayPal cash will be sent to desired email within 5 business days");
                    }

                }
            }
        });
    }

    /**
     * Collects a payout email for the skrill_* rewards. The title "skrill_0.50" comes from the
     * skrill_1 button; the costs are 650, 5000, 10000 and 20000 points.
     */
    private void customDialogSkrill(final String title, String message) {

        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("Email");

        final AlertDialog.Builder builderSkrill = new AlertDialog.Builder(getContext(), R.style.CustomDialogTheme);
        final androidx.appcompat.app.AlertDialog alertDialog = builderSkrill
                .setView(input)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Redeem", null)
                .setNegativeButton("Cancel", null)
                .show();

        // Attached after show() so a failed validation does not close the dialog.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                final FirebaseUser currentFirebaseUser = mAuth.getCurrentUser();

                // Same rule as the email dialog above: non-empty, a pattern match and a minimum of
                // ten characters.
                skrillEmail = input.getText().toString();
                if (skrillEmail.equals("") || !Patterns.EMAIL_ADDRESS.matcher(skrillEmail).matches() ||
                        skrillEmail.length() < 10) {
                    input.setError("check email");
                } else {
                    // The title strings must match those set by the click handlers exactly, apart
                    // from case, or no branch runs and nothing is recorded.
                    if (title.equalsIgnoreCase("skrill_0.50")) {
                        updatewithdrawls();
                        newWithdrawlRequest(userEmail(), title, uniqueUid(), skrillEmail, currentTime());
                        updateRaltalio(650);
                        alertDialog.dismiss();
                        dialog("skrill cash will be sent to desired email within 5 business days");
                    }
                    if (title.equalsIgnoreCase("skrill_5")) {
                        updatewithdrawls();
                        newWithdrawlRequest(userEmail(), title, uniqueUid(), skrillEmail, currentTime());
                        updateRaltalio(5000);
                        alertDialog.dismiss();
                        dialog("skrill cash will be sent to desired email within 5 business days");
                    }

                    if (title.equalsIgnoreCase("skrill_10")) {
                        updatewithdrawls();
                        newWithdrawlRequest(userEmail(), title, uniqueUid(), skrillEmail, currentTime());
                        updateRaltalio(10000);
                        alertDialog.dismiss();
                        dialog("skrill cash will be sent to desired email within 5 business days");
                    }

                    if (title.equalsIgnoreCase("skrill_20")) {
                        updatewithdrawls();
                        newWithdrawlRequest(userEmail(), title, uniqueUid(), skrillEmail, currentTime());
                        updateRaltalio(20000);
                        alertDialog.dismiss();
                        dialog("skrill cash will be sent to desired email within 5 business days");
                    }

                }
            }
        });
    }

    /**
     * Confirmation shown after a redemption. It is not cancelable, so only OK closes it, and it
     * shows without waiting for the Firestore writes.
     */
    private void dialog(String message) {
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(getContext(), R.style.CustomDialogTheme);
        Dialog dialogd = builderDialog
                .setTitle("Redeemed Successfully")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
        dialogd.setCanceledOnTouchOutside(false);
        dialogd.setCancelable(false);
    }

    private void updatewithdrawls() {
    }

    /**
     * Builds a Withdrawl from the five values in the order given and stores it under a freshly
     * generated random document id. Each call therefore adds a new document rather than
     * overwriting one. The write is not awaited.
     */
    private void newWithdrawlRequest(String userEmail, String title, String uid, String skrillEmail, String time) {
        Withdrawl withdrawl = new Withdrawl(userEmail, title, uid, skrillEmail, time);
        db.collection("withdrawls").document(Util.autoId()).set(withdrawl);
    }

    /**
     * Reads the email of the currently signed-in user. If nobody is signed in, getCurrentUser
     * returns null and this call throws.
     */
    private String userEmail() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentFirebaseUser = mAuth.getCurrentUser();
        return currentFirebaseUser.getEmail();
    }

    /**
     * Returns the signed-in user's uid. It is the document id in the users collection and is also
     * stored in each request, so it has the same signed-in precondition as userEmail.
     */
    private String uniqueUid() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentFirebaseUser = mAuth.getCurrentUser();
        return currentFirebaseUser.getUid();
    }

    /**
     * Formats the current instant with Date.toString in the device's default time zone. The result
     * is stored as plain text, not as a Firestore timestamp.
     */
    private String currentTime() {
        return String.valueOf(Calendar.getInstance().getTime());
    }

    /**
     * Reads the user's document once, rather than listening, and copies its phoneVerified flag
     * into phoneV. If the task fails or the document is missing, phoneV keeps its previous value.
     */
    private void getPhoneV() {
        db.collection("users").document(uniqueUid()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                DocumentSnapshot snapshot = task.isSuccessful() ? task.getResult() : null;
                if (snapshot != null && snapshot.exists()) {
                    // The stored value is cast to Boolean and unboxed into the primitive field.
                    phoneV = (Boolean) snapshot.get("phoneVerified");
                }
            }
        });

    }

    /**
     * Keeps the reward buttons bound to the live balance. Every snapshot event rebinds the click
     * listener of all 17 buttons.
     */
    private void getRaltalio() {
        // Removing the earlier registration first keeps at most one such listener on the document,
        // because the skrill_1 handler calls this method again.
        if (raltalioRegistration != null) {
            raltalioRegistration.remove();
        }
        raltalioRegistration = db.collection("users").document(uniqueUid()).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException error) {
                if (snapshot != null) {
                    if (snapshot.exists()) {
                        // Captured as a final value by every handler below. Each new snapshot
                        // replaces all listeners, so a tap compares against the balance from the
                        // most recent snapshot.
                        final Long raltalioP = (Long) snapshot.get("points");

                        skrill_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Re-subscribes before checking. The check below still uses the
                                // value captured from the snapshot that bound this listener.
                                getRaltalio();
                                // For example, 700 points passes the 650 threshold and, for a
                                // verified user, opens the email dialog; 600 points shows the
                                // toast instead.
                                if (raltalioP >= 650) {
                                    // An unverified user is sent to the verification screen
                                    // instead of a dialog, and nothing is deducted.
                                    if (phoneV) {
                                        title = "skrill_0.50";
                                        message = "Redeem 650 points for 0.50$ skrill cash.\nType in your skrill email:";
                                        customDialogSkrill(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        skrill_5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each threshold equals the amount later passed to updateRaltalio
                                // for the same title, so the client-side check and the deduction
                                // agree.
                                if (raltalioP >= 5000) {
                                    if (phoneV) {
                                        title = "skrill_5";
                                        message = "Redeem 5000 points for 5$ skrill cash.\nType in your skrill email:";
                                        customDialogSkrill(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        skrill_10.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (raltalioP >= 10000) {
                                    if (phoneV) {
                                        title = "skrill_10";
                                        message = "Redeem 10000 points for 10$ skrill cash.\nType in your skrill email:";
                                        customDialogSkrill(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        skrill_20.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (raltalioP >= 20000) {
                                    if (phoneV) {
                                        title = "skrill_20";
                                        message = "Redeem 20000 points for 20$ skrill cash.\nType in your skrill email:";
                                        customDialogSkrill(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        //google reward

                        google_5.setOnClickListener(new View.OnClickListener() {
                            // Gift-card buttons follow the same pattern, but the dialog only
                            // confirms, because the card goes to the registered email.
                            @Override
                            public void onClick(View v) {
                                // With 7000 points, a verified user can open google_5 but gets the
                                // toast for google_10.
                                if (raltalioP >= 5000) {
                                    if (phoneV) {
                                        title = "google_5";
                                        message = "Redeem 5000 points for 5$ google play gift card?" +
                                                "\ngift card will be sent to your registered email address!";
                                        customDialogGoogle(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        google_10.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (raltalioP >= 10000) {
                                    if (phoneV) {
                                        title = "google_10";
                                        message = "Redeem 10000 points for 10$ google play gift card?" +
                                                "\ngift card will be sent to your registered email address!";
                                        customDialogGoogle(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        google_25.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (raltalioP >= 25000) {
                                    if (phoneV) {
                                        title = "google_25";
                                        message = "Redeem 25000 points for 25$ google play gift card?" +
                                                "\ngift card will be sent to your registered email address!";
                                        customDialogGoogle(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        google_50.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (raltalioP >= 50000) {
                                    if (phoneV) {
                                        title = "google_50";
                                        message = "Redeem 50000 points for 50$ google play gift card?" +
                                                "\ngift card will be sent to your registered email address!";
                                        customDialogGoogle(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        //itunes reward

                        itunes_5.setOnClickListener(new View.OnClickListener() {
                            // Same structure as the Google buttons; only the title, text and
                            // dialog method differ.
                            @Override
                            public void onClick(View v) {
                                if (raltalioP >= 5000) {
                                    if (phoneV) {
                                        title = "itunes_5";
                                        message = "Redeem 5000 points for 5$ itunes gift card?" +
                                                "\ngift card will be sent to your registered email address!";
                                        customDialogItunes(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        itunes_10.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (raltalioP >= 10000) {
                                    if (phoneV) {
                                        title = "itunes_10";
                                        message = "Redeem 10000 points for 10$ itunes gift card?" +
                                                "\ngift card will be sent to your registered email address!";
                                        customDialogItunes(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        itunes_25.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (raltalioP >= 25000) {
                                    if (phoneV) {
                                        title = "itunes_25";
                                        message = "Redeem 25000 points for 25$ itunes gift card?" +
                                                "\ngift card will be sent to your registered email address!";
                                        customDialogItunes(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        itunes_50.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (raltalioP >= 50000) {
                                    if (phoneV) {
                                        title = "itunes_50";
                                        message = "Redeem 50000 points for 50$ itunes gift card?" +
                                                "\ngift card will be sent to your registered email address!";
                                        customDialogItunes(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        //paypal

                        paypal_50.setOnClickListener(new View.OnClickListener() {
                            // PayPal buttons open the email-input dialog; their thresholds are the
                            // two highest in this class.
                            @Override
                            public void onClick(View v) {
                                if (raltalioP >= 50000) {
                                    if (phoneV) {
                                        title = "paypal_50";
                                        message = "Redeem 50000 points for 50$ PayPal?\nPlease Type in your paypal email!";
                                        customDialogPaypal(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        paypal_100.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The highest threshold here: 100000 points, deducted in full on
                                // confirmation.
                                if (raltalioP >= 100000) {
                                    if (phoneV) {
                                        title = "paypal_100";
                                        message = "Redeem 100000 points for 100$ PayPal?\nPlease Type in your paypal email!";
                                        customDialogPaypal(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        //easypaisa

                        ep_100.setOnClickListener(new View.OnClickListener() {
                            // Number-based rewards open customDialogEP. The label's amount and the
                            // point cost differ, as in 1000 points for ep_100.
                            @Override
                            public void onClick(View v) {
                                if (raltalioP >= 1000) {
                                    if (phoneV) {
                                        title = "ep_100";
                                        message = "Redeem 1000 points for 100 easypaisa?\nPlease Type in your easypaisa number!";
                                        customDialogEP(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        ep_500.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The 5000-point cost for ep_500 matches the amount deducted in
                                // customDialogEP.
                                if (raltalioP >= 5000) {
                                    if (phoneV) {
                                        title = "ep_500";
                                        message = "Redeem 5000 points for 500 easypaisa?\nPlease Type in your easypaisa number!";
                                        customDialogEP(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        ep_1000.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (raltalioP >= 10000) {
                                    if (phoneV) {
                                        title = "ep_1000";
                                        message = "Redeem 10000 points for 1000 easypaisa?\nPlease Type in your easypaisa number!";
                                        customDialogEP(title, message);
                                    } else {
                                        phone_ver();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "not enough points!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shows the live balance in the label. It does not remove an earlier registration itself and
     * relies on onPause removing the one made on the previous resume.
     */
    private void getRaltalioTxt() {
        raltalioTxtRegistration = db.collection("users").document(uniqueUid()).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException error) {
                if (snapshot != null) {
                    if (snapshot.exists()) {
                        Long raltalioP = (Long) snapshot.get("points");
                        // String.valueOf on a null Long yields the text "null" when the points
                        // field is absent.
                        raltalio.setText(String.valueOf(raltalioP));
                    }
                }
            }
        });
    }

    /**
     * Starts VerificationPhone from the hosting activity. When the user returns, onResume calls
     * getPhoneV again, so a completed verification is picked up.
     */
    private void phone_ver() {
        Intent i = new Intent(getActivity(), VerificationPhone.class);
        startActivity(i);
    }

    /**
     * Deducts the given cost from the user's points. The parameter shadows the balance TextView
     * field. For example, 5200 points with a cost of 5000 leaves 200, while 4000 points with a
     * cost of 5000 leaves the document unchanged. The transaction's result is not observed.
     */
    private void updateRaltalio(final int raltalio) {
        // One transaction reads and deducts, so no other change comes between; it deducts only
        // while the points still suffice.
        final DocumentReference user = db.collection("users").document(uniqueUid());
        db.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                // The read happens inside the function because Firestore may rerun it if the
                // document changes before commit; the check then sees the latest balance.
                DocumentSnapshot snapshot = transaction.get(user);
                if (snapshot != null && snapshot.exists()) {
                    Long raltalioP = (Long) snapshot.get("points");
                    // A missing document or a null points field skips the update entirely.
                    if (raltalioP != null && raltalioP >= raltalio)
                        transaction.update(user, "points", raltalioP - raltalio);
                }
                // Transaction.Function<Void> must return a value, and null is the only Void value.
                return null;
            }
        });


    }

    /**
     * Inflates the layout, binds every widget, starts the points listener and loads the
     * interstitial.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_rewards, container, false);
        // The skrill_1 field binds to the skrill_0_50 view id, matching the "skrill_0.50" title
        // its handler sets.
        skrill_1 = view.findViewById(R.id.skrill_0_50);
        skrill_5 = view.findViewById(R.id.skrill_5);
        skrill_10 = view.findViewById(R.id.skrill_10);
        skrill_20 = view.findViewById(R.id.skrill_20);
        google_5 = view.findViewById(R.id.google_5);
        google_10 = view.findViewById(R.id.google_10);
        google_25 = view.findViewById(R.id.google_25);
        google_50 = view.findViewById(R.id.google_50);
        itunes_5 = view.findViewById(R.id.itunes_5);
        itunes_10 = view.findViewById(R.id.itunes_10);
        itunes_25 = view.findViewById(R.id.itunes_25);
        itunes_50 = view.findViewById(R.id.itunes_50);
        paypal_50 = view.findViewById(R.id.paypal_50);
        paypal_100 = view.findViewById(R.id.paypal_100);
        ep_100 = view.findViewById(R.id.ep_100);
        ep_500 = view.findViewById(R.id.ep_500);
        ep_1000 = view.findViewById(R.id.ep_1000);

        raltalio = view.findViewById(R.id.raltalio_rewards);
        // Must be assigned before getRaltalio below, which builds its document reference from it.
        db = FirebaseFirestore.getInstance();

        // Only the points listener starts here. The balance text and the phone flag are loaded in
        // onResume, which runs after this.
        getRaltalio();

        // With auto-show on, the interstitial appears by itself as soon as loadAd finishes.
        tappxInterstitial = new TappxInterstitial(getActivity(), "YOUR_TAPPX_APP_KEY");
        tappxInterstitial.setAutoShowWhenReady(true);
        tappxInterstitial.loadAd();


        return view;
    }

    @Override
    public void onPause() {
        // Removes the listener added in the matching onResume. Each resume registers a new one, so
        // this pair must stay balanced.
        raltalioTxtRegistration.remove();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The points listener is tied to the view's lifetime. Removing it here stops it from
        // rebinding buttons of a destroyed view.
        raltalioRegistration.remove();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the ad created in onCreateView; the null check covers a fragment destroyed
        // before its view was created.
        if (tappxInterstitial != null) {
            tappxInterstitial.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both calls run on every resume, including a return from VerificationPhone, so the label
        // and phoneV are refreshed each time.
        getRaltalioTxt();
        getPhoneV();
    }

}
