/*
 * Stand-in for the PasscodeView library (online.devliving:passcodeview), which no registry here
 * serves. Only what the PIN screens use: an EditText holding the digits typed so far, shown as dots.
 */
package online.devliving.passcodeview;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class PasscodeView extends EditText {

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setGravity(Gravity.CENTER);
        setFocusable(false);
    }
}
