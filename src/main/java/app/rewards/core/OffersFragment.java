/*
 * Inflates the Offers layout and wires two rows. The quiz row starts QuizzesActivity directly. The
 * offer-wall row asks OfferWallManager to show the wall for the signed-in Firebase user and passes
 * it two callbacks: one opens the wall's activity, the other toasts the message it receives.
 */
package app.rewards.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.raltalio.cashme.QuizzesActivity;
import com.raltalio.cashme.R;

import app.offerwall.OfferWallManager;

/**
 * MainActivity's Offers tab: one entry per way to earn points, each starting its screen.
 */
public class OffersFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_offers, container, false);

        view.findViewById(R.id.offer_quizzes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), QuizzesActivity.class));
            }
        });

        view.findViewById(R.id.offer_wall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Held in finals so both lambdas below can use them; the callbacks may run after
                // the click, still against the activity taken here.
                final Activity activity = getActivity();
                final OfferWallManager manager = OfferWallManager.getInstance();
                // The wall code comes from a string resource and the user id is the current
                // Firebase uid.
                manager.showOfferWall(activity, getString(R.string.adgate_wall_code),
                        FirebaseAuth.getInstance().getCurrentUser().getUid(), null,
                        () -> manager.openOfferWallActivity(activity, null),
                        message -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
            }
        });

        return view;
    }
}
