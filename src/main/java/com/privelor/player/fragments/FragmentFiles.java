/*
 * Shows a folder browser as a list and leaves the browsing logic to a FilePresenter, which is
 * built with this fragment and its activity. The fragment forwards back-button presses, list taps
 * and system back to the presenter. It exposes setDirPathInTextView, showProgressDialog and
 * getMusicService as the view's side of that pairing. Because it extends ListFragment, it carries
 * its own copy of the cube transition logic instead of inheriting AnimationFragment's.
 */
package com.privelor.player.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.privelor.player.R;
import com.privelor.player.activities.MainActivity;
import com.privelor.player.handlers.FilePresenter;
import com.privelor.player.service.MusicService;
import com.privelor.player.utils.CubeAnimation;

import dmax.dialog.SpotsDialog;

/**
 * This Fragment class is the view of the
 * model-view-presenter pattern; FilePresenter is the presenter
 *
 * @See [ListFragment]
 * @See FilePresenter
 * @See SpotsDialog
 * @See CubeAnimation
 * @See MainActivity
 */

public class FragmentFiles extends ListFragment {
    /**
     * Null until onActivityCreated finds read permission. The back button and onBackPressed both
     * check for that.
     */
    private FilePresenter presenter;
    /**
     * Holds the most recently created loading dialog so a later call can dismiss it.
     */
    private SpotsDialog pdLoading;
    private TextView txtDir;
    /**
     * Same rule as AnimationFragment, repeated here because this class extends ListFragment.
     * UP, DOWN, LEFT and RIGHT pick a cube animation; anything else keeps the normal transition.
     */
    private int sAnimDirection = 0;

    private void setPresenter(FilePresenter presenter) {
        this.presenter = presenter;
    }

    public void changeAnimDirection(int dir) {
        this.sAnimDirection = dir;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        switch (sAnimDirection) {
            case CubeAnimation.UP:
                animation = CubeAnimation.create(CubeAnimation.UP, enter, 500);
                break;
            case CubeAnimation.DOWN:
                animation = CubeAnimation.create(CubeAnimation.DOWN, enter, 500);
                break;
            case CubeAnimation.LEFT:
                animation = CubeAnimation.create(CubeAnimation.LEFT, enter, 500);
                break;
            case CubeAnimation.RIGHT:
                animation = CubeAnimation.create(CubeAnimation.RIGHT, enter, 500);
                break;
        }
        if (animation != null) {
            try {
                // Layer handling matches AnimationFragment: a hardware layer is used only during
                // the animation and removed in onAnimationEnd.
                if (getView() != null && getView().isHardwareAccelerated()) {
                    getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getView().setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } catch (Exception | Error e) {e.printStackTrace();}
        }
        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files, container, false);
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.fragment_files_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.homePressed();
                }
            }
        });

        // The font name comes from a string resource and is loaded from the app's assets for the
        // directory label.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getActivity()
                .getResources()
                .getString(R.string.font_splash));
        // txtDir is set here, so setDirPathInTextView works only after onCreateView has run.
        txtDir = (TextView) view.findViewById(R.id.fragment_files_dirs);
        txtDir.setTypeface(tf);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is built at most once per fragment instance and only with read permission.
        // If construction fails, it stays null.
        if (((MainActivity) getActivity()).hasReadPermission()) {
            if (presenter == null) {
                try {
                    setPresenter(new FilePresenter(this, getActivity()));
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        presenter.listItemClicked(listView, view, position, id);
    }

    public MusicService getMusicService() {
        // Requires the host activity to be MainActivity. The service returned is whatever that
        // activity holds.
        return ((MainActivity) getActivity()).getMusicService();
    }

    public void setDirPathInTextView(String path) {
        txtDir.setText(path);
    }

    public void showProgressDialog(boolean show) {
        if (show) {
            // Each show request builds a new dialog that the user cannot cancel. The field then
            // points only to the newest one.
            pdLoading = new SpotsDialog(getActivity(), R.style.ProgressDialogGeneral);
            pdLoading.setCancelable(false);
            pdLoading.show();
        } else if (pdLoading != null && pdLoading.isShowing()) {
            pdLoading.dismiss();
        }
    }

    public boolean onBackPressed() {
        // Returns false when no presenter exists; otherwise it returns homePressed's result to the
        // caller.
        return presenter != null && presenter.homePressed();
    }
}
