/*
 * Cursor tab strip where each tab is a single photo view, built by IconLayer from the item's
 * remote URL and default resource id and wrapped in a horizontal layout. The ImageView itself
 * serves as the tab's holder and is appended in tab order. No selection styling is added, so
 * selecting a tab only scrolls the strip. The ArrayList overload copies the list into an array
 * first.
 */
package com.mivaro.service.ebuy.view.tabswitcher.indicator;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;
import com.mivaro.service.ebuy.view.tabswitcher.layer.IconLayer;
import com.mivaro.service.ebuy.view.tabswitcher.layer.LayoutLayer;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class PhotoIndicator<D extends PhotoIndicator.Photo> extends AbstractCursorIndicator<Decorators, D, ImageView> {
    @Override
    public PhotoIndicator<D> setDecorators(Decorators decorators) {
        super.setDecorators(decorators);
        return this;
    }

    @Override
    public PhotoIndicator<D> willIndicate(HorizontalScrollView horizontalScrollView, D... photos) {
        super.willIndicate(horizontalScrollView, photos);
        return this;
    }

    public PhotoIndicator<D> willIndicate(HorizontalScrollView horizontalScrollView, ArrayList<D> data) {
        // A null or empty list is ignored.
        if(data == null || data.isEmpty()) return this;
        willIndicate(horizontalScrollView, convertList2Array(data));
        return this;
    }

    private D[] convertList2Array(ArrayList<D> data) {
        // The array's element type is Photo, so items of any implementing class can be stored.
        D[] array = (D[]) Array.newInstance(Photo.class, data.size());
        for(int i = 0; i < array.length; i++) {
            array[i] = data.get(i);
        }
        return array;
    }

    @Override
    protected View getView(int position, D photo) {
        Context context = mHorizontalScrollView.getContext();
        ImageView photoView = IconLayer.createPhoto(
                context, photo.getRemotePhotoUrl(), photo.getDefaultPhotoResId(), mDecorators.getIconDecorator());
        // The ImageView is stored as the holder, so holder i matches tab i.
        mViewHolders.add(photoView);
        return LayoutLayer.createHorizontalLayout(context,photoView);
    }

    @Override
    protected Decorators getDefaultDecorators(Context context) {
        return new Decorators(context);
    }

    public interface Photo{
        String getRemotePhotoUrl();
        int getDefaultPhotoResId();
    }
}
