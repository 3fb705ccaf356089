/*
 * Plays a three-part cleaning animation from the clips cleaning1.json, cleaning2.json and
 * cleaning3.json over a spinning scan image. The first clip's start begins the spin, and its end
 * starts the second clip. The second clip replays on each end until a 10 second timer sets
 * cleanFinished, then hands over to the third. The third clip's start hides the second clip and
 * shrinks the scan image, then cancels the spin. All three clips load their images from the
 * deep_clean_images asset folder.
 */
package com.bradetro.battery.activity.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.battery.util.HandlerUtil;
import com.feiyu.speed.cleaner.R;

public class TestAnimActivity extends AppCompatActivity {

    private LottieAnimationView firstStepView;
    private LottieAnimationView secondStepView;
    private LottieAnimationView thirdStepView;

    private ImageView scanImage;

    private ObjectAnimator rotateAnimator;

    /**
     * Written only by the delayed task in onCreate and read only in the second clip's end
     * callback.
     */
    private boolean cleanFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim_test);

        firstStepView = findViewById(R.id.first_step);
        secondStepView = findViewById(R.id.second_step);
        thirdStepView = findViewById(R.id.third_step);
        scanImage = findViewById(R.id.iv_scan);

        // Each view needs the image folder set before its clip is loaded, so that the images the
        // clip refers to can be found.
        firstStepView.setImageAssetsFolder("deep_clean_images");
        secondStepView.setImageAssetsFolder("deep_clean_images");
        thirdStepView.setImageAssetsFolder("deep_clean_images");

        firstStepView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The scan spin starts together with the first clip and keeps running through the
                // second.
                startScanAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startSecondStep();
            }
        });


        firstStepView.setAnimation("cleaning1.json");
        firstStepView.playAnimation();

        // After 10000 ms (10 s) the flag is set. From then on, the second step's end callback goes
        // to the third step instead of calling playAnimation() again. If the flag is already set when the
        // second clip first ends, the third step follows that single pass.
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                cleanFinished = true;
            }
        }, 10000);
    }

    private void startScanAnimation() {
        // The image fades in over 400 ms while it turns once every 1000 ms. The linear
        // interpolator keeps the speed even across the endless repeats.
        scanImage.animate().alpha(1F).setDuration(400).start();
        rotateAnimator = ObjectAnimator.ofFloat(scanImage, View.ROTATION, 0F, 360F);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(Animation.INFINITE);
        rotateAnimator.start();
    }

    private void startSecondStep() {
        // The finished first clip is hidden so only the second one shows.
        firstStepView.setVisibility(View.INVISIBLE);
        // This listener is added once, because startSecondStep runs only from the first clip's
        // single end callback.
        secondStepView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cleanFinished) {
                    secondStepView.playAnimation();
                } else {
                    startThirdStep();
                }
            }
        });
        secondStepView.setAnimation("cleaning2.json");
        secondStepView.playAnimation();
    }

    private void startThirdStep() {
        thirdStepView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                secondStepView.setVisibility(View.INVISIBLE);
                // The scan image shrinks to nothing over 200 ms, and only after that is the
                // rotation cancelled, so it spins while shrinking.
                scanImage.animate().scaleX(0).scaleY(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A null check guards against the spin never having been created.
                        if (rotateAnimator != null) {
                            rotateAnimator.cancel();
                        }
                    }
                }).start();
            }
        });
        thirdStepView.setAnimation("cleaning3.json");
        thirdStepView.playAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The endless spin ends with the screen if the third clip has not cancelled it yet.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }
}
