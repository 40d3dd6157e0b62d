/*
 * Keeps the card number field of AddCardActivity grouped into four-digit blocks and shows a card
 * brand icon beside it. onTextChanged sets the activity's shared cardType from the current text
 * and picks the left drawable. afterTextChanged rewrites any text that does not match
 * CARD_PATTERN. The rewrite detaches this watcher before setText and reattaches it afterwards, so
 * the edit does not call back into itself.
 */
package com.lansavo.user;

import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;

import com.lansavo.user.utils.DialogUtils;

class CardNumberWatcher implements TextWatcher {

    final AddCardActivity activity;

    CardNumberWatcher(AddCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text is skipped, and text that already matches CARD_PATTERN is left as typed.
        if ((s.length() > 0) && (!AddCardActivity.CARD_PATTERN.matcher(s).matches())) {
            String digits = stripNonDigits(s.toString());
            String formatted = formatCardNumber(digits);
            // setText notifies every attached watcher, so removing this one first stops
            // afterTextChanged from running again on its own output.
            activity.cardNumberEdit.removeTextChangedListener(this);
            activity.cardNumberEdit.setText(formatted);
            // Puts the cursor after the last character so typing continues at the end of the
            // reformatted text.
            activity.cardNumberEdit.setSelection(formatted.length());
            activity.cardNumberEdit.addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = activity.cardNumberEdit.getText().toString().length();
        // Empty text clears the icon. getCardType still runs below, and its result decides the
        // final drawable.
        if (DialogUtils.isEmpty(s.toString())) {
            activity.cardNumberEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // cardType is stored on the activity because CardTokenCallback later passes this value to
        // saveCard.
        activity.cardType = activity.getCardType(s.toString());
        // Only these five type names get an icon. Any other value returned by getCardType clears
        // it.
        switch (activity.cardType) {
            case "Visa":
                activity.cardNumberEdit.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ub__creditcard_visa, null), null, null, null);
                break;
            case "American Express":
                activity.cardNumberEdit.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ub__creditcard_amex, null), null, null, null);
                break;
            case "MasterCard":
                activity.cardNumberEdit.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ub__creditcard_mastercard, null), null, null, null);
                break;
            case "Diners Club":
                activity.cardNumberEdit.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ub__creditcard_discover, null), null, null, null);
                break;
            case "Discover":
                activity.cardNumberEdit.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ub__creditcard_discover, null), null, null, null);
                break;
            default:
                activity.cardNumberEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
        }
    }

    /**
     * Keeps only the ASCII digits, so dashes and spaces are removed: "4242-42 4" becomes
     * "4242424".
     */
    private String stripNonDigits(CharSequence input) {
        return input.toString().replaceAll("[^0-9]", "");
    }

    // Appends a dash after every group of four characters
    private String formatCardNumber(CharSequence input) {
        // j counts the characters since the last dash. For "424242" it reaches 4 after the fourth
        // digit, which gives "4242-42".
        int j = 0;
        int inputLength = input.length();
        String finalCardNo = "";

        for (int i = 0; i < inputLength; i++) {
            finalCardNo += input.charAt(i);
            j++;
            if (j == 4) {
                finalCardNo += "-";
                j = 0;
            }
        }
        return finalCardNo;
    }
}
