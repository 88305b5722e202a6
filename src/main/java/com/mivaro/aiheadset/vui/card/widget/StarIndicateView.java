/*
 * Shows a five star rating row. The constructors chain to the three argument one, which inflates
 * layout_star_indicate_view into this layout and keeps its five ImageViews. setLightStar then
 * paints the first N stars yellow and the rest gray; it depends on those views, so it works only
 * after construction has finished.
 */
package com.mivaro.aiheadset.vui.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.R;

public class StarIndicateView extends RelativeLayout {

    private Context context;

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    public StarIndicateView(Context context) {
        this(context, null);
    }

    public StarIndicateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarIndicateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with attach set to true adds the layout to this view, so findViewById can look up
     * the star ids directly on it.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_star_indicate_view, this, true);

        star1 = (ImageView) findViewById(R.id.iv_star1);
        star2 = (ImageView) findViewById(R.id.iv_star2);
        star3 = (ImageView) findViewById(R.id.iv_star3);
        star4 = (ImageView) findViewById(R.id.iv_star4);
        star5 = (ImageView) findViewById(R.id.iv_star5);
    }

    /**
     * All five stars are reset to gray first, so a lower count after a higher one clears the extra
     * yellow stars; for example 3 after 5 leaves stars 1 to 3 yellow and 4 to 5 gray.
     */
    public void setLightStar(int lightStars) {
        star1.setImageResource(R.mipmap.icon_vui_star_gray);
        star2.setImageResource(R.mipmap.icon_vui_star_gray);
        star3.setImageResource(R.mipmap.icon_vui_star_gray);
        star4.setImageResource(R.mipmap.icon_vui_star_gray);
        star5.setImageResource(R.mipmap.icon_vui_star_gray);
        // Only counts 1 to 5 light any stars; 0, negative values and anything above 5 match no
        // case and leave all five gray.
        switch (lightStars) {
            case 1:
                star1.setImageResource(R.mipmap.icon_vui_star_yellow);
                break;
            case 2:
                star1.setImageResource(R.mipmap.icon_vui_star_yellow);
                star2.setImageResource(R.mipmap.icon_vui_star_yellow);
                break;
            case 3:
                star1.setImageResource(R.mipmap.icon_vui_star_yellow);
                star2.setImageResource(R.mipmap.icon_vui_star_yellow);
                star3.setImageResource(R.mipmap.icon_vui_star_yellow);
                break;
            case 4:
                star1.setImageResource(R.mipmap.icon_vui_star_yellow);
                star2.setImageResource(R.mipmap.icon_vui_star_yellow);
                star3.setImageResource(R.mipmap.icon_vui_star_yellow);
                star4.setImageResource(R.mipmap.icon_vui_star_yellow);
                break;
            case 5:
                star1.setImageResource(R.mipmap.icon_vui_star_yellow);
                star2.setImageResource(R.mipmap.icon_vui_star_yellow);
                star3.setImageResource(R.mipmap.icon_vui_star_yellow);
                star4.setImageResource(R.mipmap.icon_vui_star_yellow);
                star5.setImageResource(R.mipmap.icon_vui_star_yellow);
                break;
        }

    }
}
