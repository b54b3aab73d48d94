/*
 * Stand-in for the colour-picker library whose resources R.java names (dialog_color_picker and its
 * panels). It is no picker: it shows the colour as #AARRGGBB text, takes a new colour typed in and
 * persists it as an int under its key. Text that is not a colour is not saved.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class ColorPickerPreference extends EditTextPreference {

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(String text) {
		try {
			super.setText(String.format("#%08X", Color.parseColor(text)));
		} catch (IllegalArgumentException notAColour) {
			// Not saved.
		}
	}

	@Override
	protected boolean persistString(String value) {
		return persistInt(Color.parseColor(value));
	}

	@Override
	protected String getPersistedString(String defaultReturnValue) {
		return String.format("#%08X", getPersistedInt(0));
	}
}
