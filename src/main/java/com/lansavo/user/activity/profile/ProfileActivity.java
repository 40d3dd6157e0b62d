/*
 * Displays the signed-in user's profile from SessionManager and decorates the background with
 * looping animated images. onCreate sets the layout, stores the SessionManager singleton in
 * userSession, then calls initViews, which looks up the views, wires the clicks, starts the
 * animations and fills the fields. populateProfile needs both userSession and the looked-up views,
 * so this order matters. A click either finishes the screen, opens the edit screen, or opens the
 * password screen with phone data from the session.
 */
package com.lansavo.user.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lansavo.user.NewPasswordActivity;
import com.lansavo.user.R;
import com.lansavo.user.activity.editprofile.Edit_ProfileActivity;
import com.lansavo.user.network.PicassoHolder;
import com.lansavo.user.utils.CustomEditTextRegular;
import com.lansavo.user.utils.CustomTextViewBold;
import com.lansavo.user.utils.CustomTextViewRegular;
import com.lansavo.user.utils.SessionManager;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Source of every profile value and of the extras sent to the password screen. It is null
     * until onCreate sets it.
     */
    public SessionManager userSession;

    RelativeLayout backIcon, editIcon;
    CustomTextViewBold changePassText;
    CustomTextViewRegular userNameText, userMobileText, addressText, mobileNumberText;
    CustomEditTextRegular nameEdit, emailEdit;
    CircleImageView profileIcon;
    /**
     * Ten decorative images. setupWaterBalls gives each its own translate animation with its own
     * path and duration, so they drift out of step.
     */
    ImageView waterBall1, waterBall21, waterBall31, waterBall41, waterBall51, waterBall61, waterBall71, waterBall81, waterBall91, waterBall101;

    // Background decoration: endlessly drifting "water ball" images
    private void setupWaterBalls() {
        waterBall1 = findViewById(R.id.water_ball1);
        // Turns from 0 to 350 degrees about the point 15,15 pixels from the view's top-left
        // corner, once every 9 seconds, forever, at constant speed.
        RotateAnimation rotateAnimation = new RotateAnimation( 0, 350, 15, 15);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(9000);

        // The values are offsets from the view's laid-out position, as fractions of the parent
        // size. X moves from 0 to 0.5 of the parent width, and Y from 1.1 parent heights below
        // that position to 0.3 above it. REVERSE then runs the path back over another 25 seconds.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, 1.1f,Animation.RELATIVE_TO_PARENT,-0.3f);

        translateAnimation.setDuration(25000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());
        waterBall1.setAnimation(translateAnimation);
        waterBall1.startAnimation(rotateAnimation);

        waterBall21 = findViewById(R.id.water_ball_21);
        TranslateAnimation translateAnimationOne = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.7f,
                Animation.RELATIVE_TO_PARENT, 1.0f,Animation.RELATIVE_TO_PARENT,-0.2f);

        translateAnimationOne.setDuration(30000);
        translateAnimationOne.setRepeatCount(Animation.INFINITE);
        translateAnimationOne.setRepeatMode(Animation.REVERSE);
        translateAnimationOne.setInterpolator(new LinearInterpolator());

        waterBall21.setAnimation(translateAnimationOne);

        // Rotates the view property itself by 1800 degrees, five full turns, over 25 seconds
        // through ViewPropertyAnimator, apart from the attached translate. This rotation runs once
        // and does not loop.
        waterBall21.animate().rotation(1800).setDuration(25000).start();
        // getAnimation returns translateAnimationOne, the animation attached above, so these
        // settings apply to it.
        waterBall21.getAnimation().setRepeatCount(Animation.INFINITE);
        waterBall21.getAnimation().setRepeatMode(Animation.REVERSE);
        waterBall21.getAnimation().setInterpolator(new LinearInterpolator());

        waterBall31 = findViewById(R.id.water_ball_31);
        // X moves from 0.3 to 1.0 of the parent width while Y moves from 0 to 0.8 of the parent
        // height. Each direction takes 9 seconds.
        TranslateAnimation translateAnimationa = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.3f,Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.8f);

        translateAnimationa.setDuration(9000);
        translateAnimationa.setRepeatCount(Animation.INFINITE);
        translateAnimationa.setRepeatMode(Animation.REVERSE);
        translateAnimationa.setInterpolator(new LinearInterpolator());

        // setAnimation attaches the animation without starting it explicitly. With no start time
        // set, it begins on the first frame the view is drawn.
        waterBall31.setAnimation(translateAnimationa);

        waterBall41 = findViewById(R.id.water_ball_41);
        // Moves from right to left across the full parent width while rising from 1.1 to -0.1
        // parent heights. At 45 seconds each way it is the slowest of the set.
        TranslateAnimation translateAnimationb = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1f,Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.1f,Animation.RELATIVE_TO_PARENT, -0.1f);

        translateAnimationb.setDuration(45000);
        translateAnimationb.setRepeatCount(Animation.INFINITE);
        translateAnimationb.setRepeatMode(Animation.REVERSE);
        translateAnimationb.setInterpolator(new LinearInterpolator());
        waterBall41.setAnimation(translateAnimationb);

        waterBall51 = findViewById(R.id.water_ball_51);
        TranslateAnimation translateAnimationc = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.3f,Animation.RELATIVE_TO_PARENT, 0.9f,
                Animation.RELATIVE_TO_PARENT, 0.2f,Animation.RELATIVE_TO_PARENT, 1f);

        translateAnimationc.setDuration(20000);
        translateAnimationc.setRepeatCount(Animation.INFINITE);
        translateAnimationc.setRepeatMode(Animation.REVERSE);
        translateAnimationc.setInterpolator(new LinearInterpolator());

        waterBall51.setAnimation(translateAnimationc);

        waterBall61 = findViewById(R.id.water_ball_61);
        // These offsets are relative to the image's own size, so this ball only shifts by half its
        // own width and height rather than across the screen.
        TranslateAnimation translateAnimationd = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, -0.1f);

        translateAnimationd.setDuration(35000);
        translateAnimationd.setRepeatCount(Animation.INFINITE);
        translateAnimationd.setRepeatMode(Animation.REVERSE);
        translateAnimationd.setInterpolator(new LinearInterpolator());

        waterBall61.setAnimation(translateAnimationd);

        waterBall71 = findViewById(R.id.water_ball_71);
        TranslateAnimation translateAnimatione = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.5f,Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.1f);

        translateAnimatione.setDuration(8000);
        translateAnimatione.setRepeatCount(Animation.INFINITE);
        translateAnimatione.setRepeatMode(Animation.REVERSE);
        translateAnimatione.setInterpolator(new LinearInterpolator());

        waterBall71.setAnimation(translateAnimatione);

        waterBall81 = findViewById(R.id.water_ball_81);
        // A negative end value of -0.5 moves the ball left of its laid-out position by half the
        // parent width.
        TranslateAnimation translateAnimationf = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.5f,Animation.RELATIVE_TO_PARENT, -0.5f,
                Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.4f);

        translateAnimationf.setDuration(21000);
        translateAnimationf.setRepeatCount(Animation.INFINITE);
        translateAnimationf.setRepeatMode(Animation.REVERSE);
        translateAnimationf.setInterpolator(new LinearInterpolator());

        waterBall81.setAnimation(translateAnimationf);

        waterBall101 = findViewById(R.id.water_ball_101);
        TranslateAnimation translateAnimationg = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.2f,
                Animation.RELATIVE_TO_PARENT, 1.0f,Animation.RELATIVE_TO_PARENT, -0.2f);

        translateAnimationg.setDuration(25000);
        translateAnimationg.setRepeatCount(Animation.INFINITE);
        translateAnimationg.setRepeatMode(Animation.REVERSE);
        translateAnimationg.setInterpolator(new LinearInterpolator());

        waterBall101.setAnimation(translateAnimationg);

        waterBall91 = findViewById(R.id.water_ball_91);
        TranslateAnimation translateAnimationh = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.4f,Animation.RELATIVE_TO_PARENT, 0.3f,
                Animation.RELATIVE_TO_PARENT, 1.2f,Animation.RELATIVE_TO_PARENT, -0.1f);

        translateAnimationh.setDuration(9000);
        translateAnimationh.setRepeatCount(Animation.INFINITE);
        translateAnimationh.setRepeatMode(Animation.REVERSE);
        translateAnimationh.setInterpolator(new LinearInterpolator());

        waterBall91.setAnimation(translateAnimationh);
    }

    private void populateProfile() {
        // The same full name, first and last joined by one space, fills both the header and the
        // editable name field.
        userNameText.setText(userSession.getFirstName() + " " + userSession.getLastName());
        nameEdit.setText(userSession.getFirstName() + " " + userSession.getLastName());
        System.out.println("Profile Number###" + userSession.getCountryPhoneCode() + "-" + userSession.getPhone());
        addressText.setText(userSession.getAddress());
        emailEdit.setText(userSession.getEmail());
        // The phone is shown as the country code, a hyphen and the number. For example, code 1 and
        // number 5550100 give "1-5550100". The same string fills both mobile views.
        userMobileText.setText(userSession.getCountryPhoneCode() + "-" + userSession.getPhone());
        addressText.setText(userSession.getAddress());
        mobileNumberText.setText(userSession.getCountryPhoneCode() + "-" + userSession.getPhone());
        System.out.println("Profile Pic###" + userSession.getProfileImage());
        // Loads the stored image URL through the shared Picasso holder, downscales it to 80 by 80
        // pixels, and shows the ellipse drawable until the image arrives. Picasso loads
        // asynchronously, so profileIcon updates after this method returns.
        RequestCreator builder = PicassoHolder.getPicasso(this)
                .load(userSession.getProfileImage());
        builder.resize(80, 80);
        builder.placeholder(R.drawable.ellipse);
        builder.into(profileIcon);
    }

    public void initViews() {
        backIcon = findViewById(R.id.back_icon);
        editIcon = findViewById(R.id.edit_icon);
        changePassText = findViewById(R.id.change_pass);
        userNameText = findViewById(R.id.user_name);
        userMobileText = findViewById(R.id.user_mobile_no);
        nameEdit = findViewById(R.id.txt_gt_name);
        emailEdit = findViewById(R.id.txt_gt_email);
        addressText = findViewById(R.id.txt_gt_address);
        mobileNumberText = findViewById(R.id.txt_gt_mobilenumber);
        profileIcon = findViewById(R.id.profile_icon);

        backIcon.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        changePassText.setOnClickListener(this);

        // Both calls need only the views looked up above. populateProfile also needs userSession,
        // which onCreate sets before calling initViews.
        setupWaterBalls();
        populateProfile();
    }

    @Override
    public void onClick(View view) {
        if (view == backIcon) {
            finish();
        }
        if (view == editIcon) {
            startActivity(new Intent(ProfileActivity.this, Edit_ProfileActivity.class));
        }
        if (view == changePassText) {
            // The password screen gets the raw phone and country code as two separate extras,
            // "phone" and "country_phone_code", not the hyphen-joined display form.
            Intent intent = new Intent(ProfileActivity.this, NewPasswordActivity.class);
            intent.putExtra("phone", userSession.getPhone());
            intent.putExtra("country_phone_code", userSession.getCountryPhoneCode());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // This must be set before initViews, because populateProfile reads it.
        userSession = SessionManager.getInstance(this);
        initViews();
    }
}
