/*
 * Callback pair that gets either an untyped ArrayList result or an error message.
 */
package com.ng.planetcam.Classes;

import java.util.ArrayList;

public interface OnArrayListCompletionListener {
     void onSuccess(ArrayList array);
     void onError(String error);
}
