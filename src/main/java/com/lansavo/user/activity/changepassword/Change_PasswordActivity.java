/*
 * Shows the change-password screen, which has a back button and an animated background. onCreate
 * sets the layout and calls setupViews, which makes the back icon finish the activity and then
 * starts the animations. The background is built from pairs of ball views, and each pair shares
 * one looping translation with the same paths and durations that the splash screen uses.
 */
package com.lansavo.user.activity.changepassword;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lansavo.user.R;

public class Change_PasswordActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Matched by reference in onClick to pick the back action.
     */
    RelativeLayout backIcon;
    /**
     * Each view here pairs with the view in the next declaration at the same row, for example
     * waterBall31 with waterBall3.
     */
    ImageView waterBall31, waterBall41, waterBall21, waterBall51, waterBall61, waterBall71, waterBall81, waterBall101, waterBall91, waterBall1;
    ImageView waterBall, waterBall2, waterBall3, waterBall4, waterBall5, waterBall6, waterBall7, waterBall8, waterBall9, waterBall10;

    /**
     * Handles ten rows. Each row looks up two ball views and gives both the same
     * TranslateAnimation object, so the pair moves along one path on one timeline. Rows 1 and 2
     * also add a rotation; rows 3 to 10 only drift.
     */
    private void setupWaterAnimations() {

        //ROWE 1
        waterBall = findViewById(R.id.water_ball);
        waterBall1 = findViewById(R.id.water_ball1);
        // Turns from 0 to 350 degrees around the point 15,15 px from the view's top left corner,
        // with one pass every 9000 ms and no end.
        RotateAnimation rotate = new RotateAnimation(0, 350, 15, 15);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(9000);

        // Values are fractions of the parent's size. On a parent 800 px wide and 1200 px tall, x
        // runs from 0 to 400 px and y from 1320 px down to -360 px, so the ball rises from below
        // the bottom edge to above the top over 25000 ms.
        TranslateAnimation animate1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 1.1f, Animation.RELATIVE_TO_PARENT, -0.3f);
        animate1.setDuration(25000);
        // With INFINITE and REVERSE, every drift loops back and
        // forth without end.
        animate1.setRepeatCount(Animation.INFINITE);
        animate1.setRepeatMode(Animation.REVERSE);
        animate1.setInterpolator(new LinearInterpolator());

        waterBall.setAnimation(animate1);
        waterBall.startAnimation(rotate);
        waterBall1.setAnimation(animate1);
        waterBall1.startAnimation(rotate);

        //ROWE 2
        waterBall2 = findViewById(R.id.water_ball_2);
        waterBall21 = findViewById(R.id.water_ball_21);
        TranslateAnimation animate2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.7f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -0.2f);
        animate2.setDuration(30000);
        animate2.setRepeatCount(Animation.INFINITE);
        animate2.setRepeatMode(Animation.REVERSE);
        animate2.setInterpolator(new LinearInterpolator());

        waterBall2.setAnimation(animate2);
        // The property animator turns the view to an absolute rotation of 1800 degrees, five full
        // turns, over 25000 ms, and runs only once, separately from the translation.
        waterBall2.animate().rotation(1800).setDuration(25000).start();
        waterBall2.getAnimation().setRepeatCount(Animation.INFINITE);
        waterBall2.getAnimation().setRepeatMode(Animation.REVERSE);
        waterBall2.getAnimation().setInterpolator(new LinearInterpolator());

        waterBall21.setAnimation(animate2);
        waterBall21.animate().rotation(1800).setDuration(25000).start();
        waterBall21.getAnimation().setRepeatCount(Animation.INFINITE);
        waterBall21.getAnimation().setRepeatMode(Animation.REVERSE);
        waterBall21.getAnimation().setInterpolator(new LinearInterpolator());

        //ROWE 3
        waterBall3 = findViewById(R.id.water_ball_3);
        waterBall31 = findViewById(R.id.water_ball_31);
        // Row 3 moves right and down, from 0.3 to 1.0 of the width and from 0 to 0.8 of the
        // height, in 9000 ms each way.
        TranslateAnimation animate3 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.8f);
        animate3.setDuration(9000);
        animate3.setRepeatCount(Animation.INFINITE);
        animate3.setRepeatMode(Animation.REVERSE);
        animate3.setInterpolator(new LinearInterpolator());

        waterBall3.setAnimation(animate3);
        waterBall31.setAnimation(animate3);

        //ROWE 4
        waterBall4 = findViewById(R.id.water_ball_4);
        waterBall41 = findViewById(R.id.water_ball_41);
        // Row 4 crosses from the right edge to the left while rising from 1.1 to -0.1 of the
        // height; at 45000 ms it is the slowest row.
        TranslateAnimation animate4 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.1f, Animation.RELATIVE_TO_PARENT, -0.1f);
        animate4.setDuration(45000);
        animate4.setRepeatCount(Animation.INFINITE);
        animate4.setRepeatMode(Animation.REVERSE);
        animate4.setInterpolator(new LinearInterpolator());

        waterBall4.setAnimation(animate4);
        waterBall41.setAnimation(animate4);

        //ROWE 5
        waterBall5 = findViewById(R.id.water_ball_5);
        waterBall51 = findViewById(R.id.water_ball_51);
        TranslateAnimation animate5 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 0.9f, Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 1.0f);
        animate5.setDuration(20000);
        animate5.setRepeatCount(Animation.INFINITE);
        animate5.setRepeatMode(Animation.REVERSE);
        animate5.setInterpolator(new LinearInterpolator());

        waterBall5.setAnimation(animate5);
        waterBall51.setAnimation(animate5);

        //ROWE 6
        waterBall6 = findViewById(R.id.water_ball_6);
        waterBall61 = findViewById(R.id.water_ball_61);
        // Row 6 drifts mostly sideways, from the middle to the left edge, and lifts only 0.1 of
        // the height over 35000 ms.
        TranslateAnimation animate6 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.1f);
        animate6.setDuration(35000);
        animate6.setRepeatCount(Animation.INFINITE);
        animate6.setRepeatMode(Animation.REVERSE);
        animate6.setInterpolator(new LinearInterpolator());

        waterBall6.setAnimation(animate6);
        waterBall61.setAnimation(animate6);

        //ROWE 7
        waterBall7 = findViewById(R.id.water_ball_7);
        waterBall71 = findViewById(R.id.water_ball_71);
        TranslateAnimation animate7 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.1f);
        animate7.setDuration(9000);
        animate7.setRepeatCount(Animation.INFINITE);
        animate7.setRepeatMode(Animation.REVERSE);
        animate7.setInterpolator(new LinearInterpolator());

        waterBall7.setAnimation(animate7);
        waterBall71.setAnimation(animate7);

        //ROWE 8
        waterBall8 = findViewById(R.id.water_ball_8);
        waterBall81 = findViewById(R.id.water_ball_81);
        // Row 8 ends at -0.1 of the width, just past the left edge, while falling to 0.4 of the
        // height.
        TranslateAnimation animate8 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -0.1f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.4f);
        animate8.setDuration(21000);
        animate8.setRepeatCount(Animation.INFINITE);
        animate8.setRepeatMode(Animation.REVERSE);
        animate8.setInterpolator(new LinearInterpolator());

        waterBall8.setAnimation(animate8);
        waterBall81.setAnimation(animate8);

        //ROWE 10
        waterBall10 = findViewById(R.id.water_ball_10);
        waterBall101 = findViewById(R.id.water_ball_101);
        // The rows do not depend on each other, so setting up row 10 before row 9 changes nothing.
        TranslateAnimation animate10 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -0.2f);
        animate10.setDuration(25000);
        animate10.setRepeatCount(Animation.INFINITE);
        animate10.setRepeatMode(Animation.REVERSE);
        animate10.setInterpolator(new LinearInterpolator());

        waterBall10.setAnimation(animate10);
        waterBall101.setAnimation(animate10);

        //ROWE 9
        waterBall9 = findViewById(R.id.water_ball_9);
        waterBall91 = findViewById(R.id.water_ball_91);
        // Row 9 starts furthest below the parent, at 1.2 of its height, and rises on the
        // second-shortest cycle of 10000 ms.
        TranslateAnimation animate9 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.4f, Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 1.2f, Animation.RELATIVE_TO_PARENT, -0.1f);
        animate9.setDuration(10000);
        animate9.setRepeatCount(Animation.INFINITE);
        animate9.setRepeatMode(Animation.REVERSE);
        animate9.setInterpolator(new LinearInterpolator());

        waterBall9.setAnimation(animate9);
        waterBall91.setAnimation(animate9);
    }

    /**
     * Must run after setContentView, since the back icon and all the ball lookups read that
     * layout. An id that is missing from the layout gives null, and the next call on that view
     * throws.
     */
    public void setupViews() {
        backIcon = findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);

        setupWaterAnimations();
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered with this listener here, so any other view passes
        // through with no action.
        if (view == backIcon) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__password);
        setupViews();
    }
}
