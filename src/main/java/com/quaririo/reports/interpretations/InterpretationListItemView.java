/*
 * Row view that holds a heading and a body text. Every constructor inflates the content layout
 * into this frame and binds the two text views, so the setters work as soon as the view exists.
 * Callers set text through setContent or setHeading and may choose one of two heading sizes.
 */
package com.quaririo.reports.interpretations;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cosmicapps.quaririo.R;

public class InterpretationListItemView extends FrameLayout {

    @Bind(R.id.report_interpretations_list_item_heading)
    TextView headingView;
    @Bind(R.id.report_interpretations_list_item_body)
    TextView bodyView;

    public InterpretationListItemView(Context context) {
        super(context);
        initView();
    }

    public InterpretationListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InterpretationListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.report_interpretation_list_item_content, this);
        ButterKnife.bind(this);
    }

    /**
     * Resolves the heading from a string resource and then behaves exactly as setContent.
     */
    public void setHeading(int headingResourceId, CharSequence body) {
        String heading = getResources().getString(headingResourceId);
        setContent(heading, body);
    }

    public void setContent(CharSequence heading, CharSequence body) {
        headingView.setText(heading);
        bodyView.setText(body);

        // A null heading or body hides its view rather than leaving an empty line, and a non-null
        // value shows it again, which matters when a row view is reused.
        headingView.setVisibility((heading == null) ? GONE : VISIBLE);
        bodyView.setVisibility((body == null) ? GONE : VISIBLE);
    }

    public void setHeadingSize(HeadingSize size) {
        switch (size) {
            case SECTION:
                // The dimension is read in pixels, so it is passed as COMPLEX_UNIT_PX to keep it
                // from being scaled a second time.
                headingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.interpretation_list_item_heading_large));
                break;
            case SUBSECTION:
                headingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.interpretation_list_item_heading_small));
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public static enum HeadingSize {
        SECTION, SUBSECTION
    }
}
