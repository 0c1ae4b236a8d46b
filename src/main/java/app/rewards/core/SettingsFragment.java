/*
 * Builds the Settings view each time the fragment creates it. It shows the current Firebase user's
 * email and wires a row that starts ResetPassActivity on top of MainActivity.
 */
package app.rewards.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.raltalio.cashme.R;
import com.raltalio.cashme.ResetPassActivity;

/**
 * MainActivity's Settings tab: the signed-in account's email and an entry to reset its password.
 */
public class SettingsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        TextView email = view.findViewById(R.id.settings_email);
        // The email is read once, when the view is created, so a change of account shows only
        // after the view is rebuilt.
        email.setText(FirebaseAuth.getInstance().getCurrentUser().getEmail());

        view.findViewById(R.id.settings_reset_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the same reset screen that the login screen's forgot link opens.
                startActivity(new Intent(getActivity(), ResetPassActivity.class));
            }
        });

        return view;
    }
}
