// Stand-in for devnn's FloatRatingBar (package com.devnn.floatraingbar.library), which no registry here
// serves: Android's own RatingBar, five stars as an indicator, showing the rate given to setRate.
package com.devnn.floatraingbar.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class FloatRatingBar extends RatingBar {

    public FloatRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        setStepSize(0.1f);
        setIsIndicator(true);
    }

    public void setRate(float rate) {
        setRating(rate);
    }
}
