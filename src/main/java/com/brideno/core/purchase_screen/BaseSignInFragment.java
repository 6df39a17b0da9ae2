/*
 * Shows a sign-in form over a blurred background, themed from the ColorScheme app property and
 * feature flags. setupView wires the fields and buttons. login() checks the input, stores the
 * credentials and starts LoginCustomer.customerLogin. The callback then reaches
 * loginSuccessHanlder or an error dialog. Closing, whether by the cancel icon or the back key,
 * goes through closeLoginFullScreen, which can animate the panel away before
 * FullScreenNavigator.back() and tells the optional AnimationInterface listener when the fade
 * starts. Argument flags decide whether to blur, whether to move the container below the toolbar,
 * and whether to leave the screen after a successful login.
 */
package com.brideno.core.purchase_screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brideno.config.LoginConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.details_video.views.CustomProgressBar;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.animation.ShowBlurBackgroundViewBehind;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.requestApi.LoginCustomer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseSignInFragment extends ShowBlurBackgroundViewBehind {
    /**
     * Created in onViewCreated. The login callbacks and loginSuccessHanlder use it to show and
     * hide the progress indicator while the request runs.
     */
    private CustomProgressBar customProgressBar;
    protected ImageView ivCancel;
    private TextView title;
    protected EditText email;
    protected EditText password;
    private TextView login;
    private ImageView icClearEdtEmail;
    private ImageView icClearEdtPass;
    private SwitchCompat showPassword;
    private TextView txShowPassword;
    protected View underlineEmail;
    protected View underlinePassword;
    private ConstraintLayout subConstraint;
    private TextView invalidEmail;
    private TextView invalidPassword;
    private ConstraintLayout constraintEmail;
    protected ConstraintLayout constraintPassword;
    /**
     * Argument key. When true, setupView adds a rule that places the main activity's
     * loginContainer below its toolbar.
     */
    protected final static String PURCHASE_IN_TAB = "purchase_in_tab";
    /**
     * Argument key. When true, a successful login triggers the main activity's onBackPressed.
     */
    protected final static String BACK_TO_PREVIOUS_SCREEN_SUCCESS_API = "back_to_prevoius_screen";
    /**
     * Argument key. When true, onCreate turns off the blurred background.
     */
    protected final static String NOT_BLUR_BACKGROUND = "not_blur_background";
    /**
     * Optional. Of its two methods, only fadeInView is called here, when the close animation
     * starts.
     */
    private AnimationInterface listener;
    private TextView btnResetPassword;

    public void setListener(AnimationInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is cleared before super.onCreate is called, so it is already false whenever the
        // parent's onCreate runs.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean(NOT_BLUR_BACKGROUND)) {
            isShowBlurBackGroundViewBehind = false;
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container; the framework adds the returned view
        // itself.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.fragment_login_2,
                container, false);
        setupView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here and not in onCreateView, so it exists before any login button press can use
        // it.
        customProgressBar = new CustomProgressBar(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The colour scheme is compared case-sensitively. A missing ColorScheme, or a value like
     * "dark", falls back to white with black text; only exactly "Dark" gives #141414 with white
     * text.
     */
    private void setupView(View view) {
        int colorResource;
        final String mode;
        if (LVATabUtilities.appProperties.get("ColorScheme") != null) {
            mode = LVATabUtilities.appProperties.get("ColorScheme");
        } else {
            mode = "Light";
        }
        if (mode.equals("Dark")) {
            colorResource = Color.parseColor("#141414");
        } else {
            colorResource = Color.WHITE;
        }

        int txColor;
        if (mode.equals("Dark")) {
            txColor = Color.WHITE;
        } else {
            txColor = Color.BLACK;
        }

        title = view.findViewById(R.id.text_title);
        email = view.findViewById(R.id.input_email);
        password = view.findViewById(R.id.input_password);
        password.setHint(LVATabUtilities.getLocalizedString(getString(R.string.password)));
        login = view.findViewById(R.id.continue_button);
        ivCancel = view.findViewById(R.id.iv_cancel);
        underlineEmail = view.findViewById(R.id.underline_email);
        underlinePassword = view.findViewById(R.id.underline_password);
        subConstraint = view.findViewById(R.id.subConstraint);
        constraintEmail = view.findViewById(R.id.constraint_email);
        constraintPassword = view.findViewById(R.id.constraint_password);
        icClearEdtEmail = view.findViewById(R.id.ic_clearEmail);
        icClearEdtPass = view.findViewById(R.id.ic_clearPass);
        showPassword = view.findViewById(R.id.switch_show_pass);
        txShowPassword = view.findViewById(R.id.tx_show_pass);
        invalidEmail = view.findViewById(R.id.invalid_email);
        invalidPassword = view.findViewById(R.id.invalid_password);

        invalidEmail.setText(LVATabUtilities.getLocalizedString(getString(R.string.invalid_email)));
        invalidPassword.setText(LVATabUtilities.getLocalizedString(getString(R.string.invalid_password)));
        FontHandler.setupFont(invalidEmail, 11);
        FontHandler.setupFont(invalidPassword, 11);

        subConstraint.setBackgroundColor(colorResource);
        title.setTextColor(txColor);
        email.setTextColor(txColor);
        // Combines the no-suggestions flag with the email variation, so the keyboard offers an
        // email layout without autocorrect suggestions.
        email.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        password.setTextColor(txColor);
        underlineEmail.setBackgroundColor(txColor);
        underlinePassword.setBackgroundColor(txColor);
        txShowPassword.setTextColor(txColor);
        txShowPassword.setText(LVATabUtilities.getLocalizedString(getString(R.string.show_password)));
        title.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_in)));
        login.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.continue_text)));

        FontHandler.setupFont(title, 3);
        FontHandler.setupFont(email, 14);
        FontHandler.setupFont(password, 14);
        FontHandler.setupFont(login, 5);
        FontHandler.setupFontForRest(txShowPassword);

        // When usernames are allowed, the hint asks for a username or email; login() uses the same
        // flag to skip email format checks.
        if (email != null) {
            if(ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()){
                email.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.username_or_email)));
            }
            else{
                email.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.email)));
            }
        }
        @ColorInt int colorValue = Color.parseColor("#7e7e7e");
        ivCancel.setColorFilter(colorValue);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLoginFullScreen();
            }
        });

        // Each field gets its clear icon, and the show-password switch gets the highlight colour.
        LVATabUtilities.setUpInputEdt(email, icClearEdtEmail);
        LVATabUtilities.setUpInputEdt(password, icClearEdtPass);
        LVATabUtilities.setUpShowPasswordButton(showPassword, password, GetPropertiesApp.getHighlightHEX());

        // The continue button is a rectangle in the app highlight colour with 10px corners, built
        // in code rather than from a drawable resource.
        final GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(GetPropertiesApp.getHighlightHEX());
        background.setCornerRadius((float) 10);
        login.setBackground(background);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Changes the layout params of a view owned by the main activity, not this fragment, so
        // the rule stays on loginContainer after this fragment is gone.
        Bundle bundle = getArguments();
        if (bundle != null
                && bundle.getBoolean(PURCHASE_IN_TAB)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LVATabUtilities.mainActivity
                    .findViewById(R.id.loginContainer).getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.toolbar);
        }

        btnResetPassword = view.findViewById(R.id.btn_reset_password);
        // If the config needs no password, the whole password block and the reset link are GONE,
        // and login() then skips the password check.
        if (LoginConfig.passwordRequiredForLogin()) {

            constraintPassword.setVisibility(View.VISIBLE);
            if (ConditionUsingFeature.allowResetPassword()) {
                btnResetPassword.setVisibility(View.VISIBLE);
                btnResetPassword.setTextSize(14);
                btnResetPassword.setTextColor(GetPropertiesApp.getTextNormal());
                FontHandler.setupFontForRest(btnResetPassword);
                btnResetPassword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LVATabUtilities.openBrowser(GetPropertiesApp.getUrlResetPassword());
                    }
                });

                // The underline covers the whole localized text, from 0 to its length.
                SpannableString content = new SpannableString(LVATabUtilities.getLocalizedString(getString(R.string.reset_password)));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                btnResetPassword.setText(content);
            }
            else{
                btnResetPassword.setVisibility(View.GONE);
            }
        } else {
            constraintPassword.setVisibility(View.GONE);
            btnResetPassword.setVisibility(View.GONE);
        }
    }

    private void login() {
        String yourEmail = email.getText().toString().trim();
        String yourPass = password.getText().toString().trim();

        invalidPassword.setVisibility(View.GONE);
        invalidEmail.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(yourEmail)) {
            // With the username-or-email flag on, any non-empty text passes, and isEmailValid is
            // skipped.
            if (ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen() 
                || LVATabUtilities.isEmailValid(yourEmail)) {
                // INVISIBLE, not GONE, so the label's space stays in the layout once the email
                // passes.
                invalidEmail.setVisibility(View.INVISIBLE);
                if (!LoginConfig.passwordRequiredForLogin() || !yourPass.equals("")) {
                    if (LVATabUtilities.isConnected()) {
                        // Email and password are saved before customerLogin runs, and
                        // customerLogin is given only the callback.
                        Utilities.saveCustomerEmail(yourEmail);
                        SharedPreferences.storePassword(LVATabUtilities.context, yourPass);
                        LoginCustomer.customerLogin(new Callback<LoginResponse>() {
                            @Override
                            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response){
                                // Passes the status constant from PurchaseScreen2 on every
                                // response. loginSuccessHanlder compares it against the constant
                                // from PurchaseScreen2LoginFragment.
                                loginSuccessHanlder(PurchaseScreen2.Vidapp_User_Active);
                            }

                            @Override

                            public void onFailure(Call<LoginResponse> call, Throwable t) {
                                // The progress bar is cancelled before the dialog, so the dialog
                                // is not covered by the spinner.
                                customProgressBar.cancel();

                                Log.e("BRIDENO", "Login error - " + t.getMessage());
                                // The dialog title is the throwable's message. The body is the
                                // cause's message when there is a cause, otherwise the same
                                // message again.
                                ShowDialogMessage.showDialog(t.getMessage(), t.getCause() != null ? t.getCause().getMessage() : t.getMessage(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                            }
                        });
                        // Shown after the request is started. Both callback paths end the progress
                        // bar: onFailure cancels it and loginSuccessHanlder dismisses it.
                        customProgressBar.show();
                    } else {
                        // Offline path: nothing is saved and no request is made; the user only
                        // gets a dismissable alert.
                        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                                .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } else {
                    invalidPassword.setVisibility(View.VISIBLE);
                }
            } else {
                invalidEmail.setVisibility(View.VISIBLE);
            }
        } else {
            invalidEmail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses an error prompt by configuration. With a password required it asks for email or
     * password. Otherwise it asks for email or username when usernames are allowed, else just
     * email.
     */
    @NonNull
    private String getStringError() {
        if(LoginConfig.passwordRequiredForLogin()) {
            return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_email_or_password_before_proceeding));
        }
        else{
            if(ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()){
                return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_email_or_username_before_proceeding));
            }
            return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_email_before_proceeding));
        }
    }

    /**
     * Always dismisses the progress bar and hides the keyboard first. On the active-user status it
     * refreshes rental and IAP statuses. It may go back one screen, and in play mode it confirms
     * the unlock. Any other status starts the purchase flow for
     * LVATabUtilities.productBeingPurchased.
     */
    protected void loginSuccessHanlder(final String status) {
        customProgressBar.dismiss();
        LVATabUtilities.hideKeyboard();
        if (status.equals(PurchaseScreen2LoginFragment.Vidapp_User_Active)) {
            LVATabUtilities.updateRentalIAPStatusesFromVidappServer();
            Bundle bundle = getArguments();
            //back to previous screen if api was successful
            if (bundle != null) {
                // Without this argument, the fragment stays on screen after a successful login.
                if (bundle.getBoolean(BACK_TO_PREVIOUS_SCREEN_SUCCESS_API))
                    LVATabUtilities.mainActivity.onBackPressed();
            }

            // Show alert box when user login on video play activity
            if (LVATabUtilities.mainActivity != null && !LVATabUtilities.mainActivity.isFinishing() && (LVATabUtilities.mainActivity.status == MainActivity.Status.PLAY)) {
                try {
                    new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login_success)))
                            .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.all_content_has_been_unlocked)))
                            .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } catch (Exception e) {

                }
            }

        } else {
            Utilities.launchPurchaseFlow(LVATabUtilities.productBeingPurchased);
        }
    }

    /**
     * Hides the keyboard first, so it is not left open after the form goes away.
     */
    private void closeLoginFullScreen() {
        LVATabUtilities.hideKeyboard();

        // Animates only when the fragment's tag is "Login" and it has a view; any other case
        // navigates back at once. The panel fades to alpha 0 over 400 ms. It also moves down by
        // half the second value from getScreenSize(), so 1920 moves it 960px.
        if (getTag() != null && getTag().equals("Login") && getRootView() != null) {
            getRootView().animate().alpha(0f).translationY((float) (0.5 * LVATabUtilities.getScreenSize()[1])).setDuration(400).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Navigation happens only at the end of the animation, so the panel stays
                    // visible while it slides out.
                    FullScreenNavigator.back();
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The listener is told at the start, so the screen behind can fade in while
                    // this panel fades out.
                    if (listener != null) {
                        listener.fadeInView();
                    }
                    super.onAnimationStart(animation);
                }
            }).start();
        } else {
            FullScreenNavigator.back();
        }
    }

    /**
     * Returns true so the back key is consumed here; the close animation and navigation are done
     * by closeLoginFullScreen.
     */
    @Override
    public boolean onBackPressed() {
        closeLoginFullScreen();
        return true;
    }

    /**
     * Gives the parent class the themed inner panel. getRootView gives it the fragment's whole
     * view, which is null before onCreateView and after the view is destroyed.
     */
    @Override
    protected View getMainView() {
        return subConstraint;
    }

    @Override
    protected View getRootView() {
        return getView();
    }

}
