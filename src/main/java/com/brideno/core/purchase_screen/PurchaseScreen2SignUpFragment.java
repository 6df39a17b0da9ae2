package com.brideno.core.purchase_screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brideno.config.LoginConfig;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.request.LoginRequest;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.font.FontHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The create-account form of the purchase screens (name, email, password), followed by the purchase.
 * Sibling of PurchaseScreen2LoginFragment; the account creation is the one of PurchaseScreenChildFragment.
 */
public class PurchaseScreen2SignUpFragment extends LVAFragment {

    private PurchaseScreenInterface listener;
    private ItemToPurchase itemToPurchase;
    private int buttonHEX, buttonFontHEX, backgroundHEX, textHEX;

    private EditText nameET, emailAddressET, passwordET;
    private LoginRequest loginRequest;

    public void setListener(PurchaseScreenInterface listener) {
        this.listener = listener;
    }

    public void setItemToPurchase(ItemToPurchase itemToPurchase) {
        this.itemToPurchase = itemToPurchase;
    }

    public void setColorHex(int buttonHEX, int buttonFontHEX, int backgroundHEX, int textHEX) {
        this.buttonHEX = buttonHEX;
        this.buttonFontHEX = buttonFontHEX;
        this.backgroundHEX = backgroundHEX;
        this.textHEX = textHEX;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_sign, container, false);
        final LinearLayout llSignElement = rootView.findViewById(R.id.ll_purchase_sign_element);
        int layoutMargin = LVATabUtilities.dpToPx(15);
        llSignElement.setPadding(layoutMargin, 0, layoutMargin, 0);

        TextView txtSign = rootView.findViewById(R.id.text_title);
        txtSign.setTextColor(textHEX);
        FontHandler.setupFont(txtSign, 3);
        txtSign.setText(Html.fromHtml(LVATabUtilities.getLocalizedString(getString(R.string.already_have_an_account)) +
                " <u>" + LVATabUtilities.getLocalizedString(getString(R.string.sign_in_here)) + "</u>."));
        txtSign.setPadding(0, LVATabUtilities.dpToPx(15), 0, LVATabUtilities.dpToPx(5));
        txtSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.showLoginScreen();
            }
        });

        if (LoginConfig.nameRequiredForCreateAccount()) {
            nameET = addInputView(llSignElement, R.drawable.signup_user, getString(R.string.name)).findViewById(R.id.edit_text_content);
        }
        if (LoginConfig.emailRequiredForCreateAccount()) {
            emailAddressET = addInputView(llSignElement, R.drawable.signup_email, getString(R.string.email)).findViewById(R.id.edit_text_content);
            emailAddressET.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        if (LoginConfig.passwordRequiredForCreateAccount()) {
            View item = addInputView(llSignElement, R.drawable.signup_lock, getString(R.string.password));
            passwordET = item.findViewById(R.id.edit_text_content);
            passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            item.findViewById(R.id.ln_switch_btn).setVisibility(View.VISIBLE);
            TextView txShowPass = item.findViewById(R.id.tx_show_pass);
            txShowPass.setTextColor(textHEX);
            txShowPass.setText(LVATabUtilities.getLocalizedString(getString(R.string.show_password)));
            LVATabUtilities.setUpShowPasswordButton(item.findViewById(R.id.switch_show_pass), passwordET, buttonHEX);
        }

        TextView btnGetStarted = createButton(LVATabUtilities.getLocalizedString(getString(R.string.get_started)));
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameET != null && nameET.getText().toString().trim().equals("")) {
                    showMessage(R.string.enter_your_name);
                } else if (emailAddressET != null && !LVATabUtilities.isEmailValid(emailAddressET.getText().toString().trim())) {
                    showMessage(R.string.enter_a_valid_email);
                } else if (passwordET != null && passwordET.getText().toString().trim().equals("")) {
                    showMessage(R.string.enter_your_password);
                } else {
                    Utilities.saveCustomerEmail(emailAddressET != null ? emailAddressET.getText().toString().trim() : "");
                    SharedPreferences.saveUserName(LVATabUtilities.context, nameET != null ? nameET.getText().toString().trim() : "");
                    SharedPreferences.storePassword(LVATabUtilities.context, passwordET != null ? passwordET.getText().toString().trim() : "");

                    if (LVATabUtilities.isConnected()) {
                        createAccount(llSignElement);
                    } else {
                        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(LVATabUtilities.getLocalizedString(getString(R.string.no_internet_connection)))
                                .setMessage(LVATabUtilities.getLocalizedString(getString(R.string.check_connection_and_try_again)))
                                .setPositiveButton(LVATabUtilities.getLocalizedString(getString(R.string.ok)), null)
                                .show();
                    }
                }
            }
        });
        llSignElement.addView(btnGetStarted);

        rootView.setBackgroundColor(backgroundHEX);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        super.onDestroyView();
    }

    /**
     * When an email alone signs in, an existing account for the email is refused first; then the purchase starts.
     */
    private void createAccount(final LinearLayout llSignElement) {
        if (LoginConfig.passwordRequiredForLogin() || emailAddressET == null) {
            launchPurchase(llSignElement);
            return;
        }
        LoginBody body = new LoginBody();
        body.setEmail(emailAddressET.getText().toString().trim());
        loginRequest = new LoginRequest(body);
        loginRequest.execute(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse body = response.body();
                if (response.code() == 200 && body != null && !TextUtils.isEmpty(body.getSourceCustomerId())) {
                    ShowDialogMessage.showDialog(getString(R.string.email_already_existed), getString(R.string.try_another_email),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                } else {
                    launchPurchase(llSignElement);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                launchPurchase(llSignElement);
            }
        });
    }

    private void launchPurchase(LinearLayout llSignElement) {
        if (LVATabUtilities.getAppId().equals("freshbodyfitmind") && LVATabUtilities.productBeingPurchased.equals("")) {
            // special case: only an account is created, nothing is purchased
            Utilities.fbfmCreateAccount();
        } else {
            Utilities.launchPurchaseFlow(LVATabUtilities.productBeingPurchased);
        }

        llSignElement.removeAllViews();
        ProgressBar progressBar = new ProgressBar(LVATabUtilities.context);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
        llSignElement.addView(progressBar);

        if (listener != null)
            listener.returnToAppAfterPurchaseComplete();
    }

    private void showMessage(int message) {
        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(LVATabUtilities.getLocalizedString(getString(message)))
                .setPositiveButton(LVATabUtilities.getLocalizedString(getString(R.string.ok)), null)
                .show();
    }

    private View addInputView(LinearLayout parent, int icon, String hint) {
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase_login, parent, false);
        item.setBackgroundColor(Color.TRANSPARENT);
        Drawable drawable = getResources().getDrawable(icon).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(textHEX, PorterDuff.Mode.SRC_IN));
        ((ImageView) item.findViewById(R.id.img_text_thumbnail)).setImageDrawable(drawable);
        item.findViewById(R.id.underline_edt).setBackgroundColor(textHEX);

        EditText editText = item.findViewById(R.id.edit_text_content);
        editText.setTextColor(textHEX);
        editText.setHint(LVATabUtilities.getLocalizedString(hint));
        editText.setHintTextColor(textHEX);
        LVATabUtilities.setUpInputEdt(editText, (ImageView) item.findViewById(R.id.icClear));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, LVATabUtilities.dpToPx(5), 0, LVATabUtilities.dpToPx(5));
        item.setLayoutParams(params);
        parent.addView(item);
        return item;
    }

    private TextView createButton(String text) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(buttonHEX);
        background.setCornerRadius(LVATabUtilities.dpToPx(4));
        TextView button = new TextView(LVATabUtilities.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LVATabUtilities.dpToPx(40));
        params.setMargins(LVATabUtilities.dpToPx(20), LVATabUtilities.dpToPx(20), LVATabUtilities.dpToPx(20), 0);
        button.setLayoutParams(params);
        button.setBackground(background);
        FontHandler.setupFont(button, 5);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(buttonFontHEX);
        button.setText(Html.fromHtml(text));
        return button;
    }
}
