/*
 * Gives its subclasses two things: a cube transition chosen by a stored direction, and an
 * interstitial ad shown on every fourth counted call. changeAnimDirection sets the direction that
 * onCreateAnimation reads the next time the fragment manager asks for a transition, so it has to
 * be set before that transaction runs. panggilInterstitial keeps its count in shared preferences,
 * so the count survives restarts and is shared by every subclass that calls it.
 */
package com.privelor.player.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.privelor.player.handlers.PreferenceHandler;
import com.privelor.player.utils.CubeAnimation;

public class AnimationFragment extends Fragment {
    /**
     * Set only through changeAnimDirection and read each time a transition animation is requested.
     */
    private int sAnimDirection = 0;
    private InterstitialAd mInterstitialAd;

    public void changeAnimDirection(int dir) {
        this.sAnimDirection = dir;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        // Only UP, DOWN, LEFT and RIGHT build an animation. Direction 0, the default, and any other
        // value return null, so the fragment keeps its normal transition.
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
                // A hardware layer is used only when the view exists and is drawn with hardware
                // acceleration. The listener below turns the layer off when the animation ends, so
                // it lasts only for the transition.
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

    private PreferenceHandler preferenceHandler;
    /**
     * Interval for the interstitial. With 4, the calls that push the stored count to 4, 8, 12 and
     * so on show an ad.
     */
    int adsmax = 4;

    public void panggilInterstitial() {
        // getActivity() must be non-null here, so this may only be called while the fragment is
        // attached.
        SharedPreferences preferences = getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        int iads = preferences.getInt("ads", 0);
        iads++;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ads", iads);
        // commit writes synchronously, so the new count is stored before the ad check below.
        editor.commit();

        // Show an interstitial on every adsmax-th call
        if(iads%adsmax==0) {
            showIntertestial();

        }
    }

    public void showIntertestial() {
        // A new ad object is built on each call and shows itself from onAdLoaded, so an ad appears
        // only after loading succeeds. If loading fails, nothing is shown.
        final InterstitialAd admob = new InterstitialAd(getActivity().getApplicationContext());
        admob.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Create ad request.
        AdRequest adRequestPlayer = new AdRequest.Builder()
                .addTestDevice("")
                .build();

        // Begin loading your interstitial.
        admob.loadAd(adRequestPlayer);

        admob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                admob.show();
            }
        });
    }

}
