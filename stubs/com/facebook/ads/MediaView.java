/* Stand-in for the Facebook Audience Network SDK: a native ad's media, a plain view (its layout gives the placeholder). */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
