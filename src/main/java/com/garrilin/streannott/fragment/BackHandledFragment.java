package com.garrilin.streannott.fragment;

import android.app.Fragment;
import android.os.Bundle;

/**
 * A fragment that gets the host's back presses first: on start it tells the hosting activity
 * ({@link BackHandlerInterface}) that it is the selected fragment, and the host calls {@link #onBackPressed()}.
 */
@SuppressWarnings("deprecation")
public abstract class BackHandledFragment extends Fragment {

    protected BackHandlerInterface backHandlerInterface;

    public abstract String getTagText();

    /**
     * @return true when the fragment handled the back press, false to let the host handle it.
     */
    public abstract boolean onBackPressed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked at creation, so a wrong host fails here rather than with a null handler in
        // onStart.
        if (!(getActivity() instanceof BackHandlerInterface)) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        } else {
            backHandlerInterface = (BackHandlerInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the fragment that comes back to the front becomes the selected
        // one again.
        backHandlerInterface.setSelectedFragment(this);
    }

    public interface BackHandlerInterface {
        void setSelectedFragment(BackHandledFragment backHandledFragment);
    }
}
