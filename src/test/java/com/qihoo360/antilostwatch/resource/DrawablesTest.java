package com.qihoo360.antilostwatch.resource;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

import com.qihoo360.antilostwatch.elder.R;

@RunWith(RobolectricTestRunner.class)
public class DrawablesTest {

    @Test
    public void everyFixedDrawableIdNamesItsOwnPackagedResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getFields returns public fields only. Each one is read as a static int drawable id.
        for (Field f : Drawables.class.getFields()) {
            int id = f.getInt(null);
            // The fixed value must equal the generated R id of the same name, so a rebuild that
            // shifts ids fails here.
            assertEquals(f.getName(), R.drawable.class.getField(f.getName()).getInt(null), id);
            // The id must also resolve to a packaged resource with exactly that entry name.
            assertEquals(f.getName(), res.getResourceEntryName(id));
        }
    }

    @Test
    public void styleableIdsPointAtTheirAttributes() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Each styleable array, indexed by its index constant, must land on the named attribute. A
        // reordered array fails here.
        assertEquals("buttonType", res.getResourceEntryName(StyleableIds.ButtonView[StyleableIds.ButtonView_buttonType]));
        assertEquals("title", res.getResourceEntryName(StyleableIds.SettingItemView[StyleableIds.SettingItemView_title]));
        assertEquals("border_color", res.getResourceEntryName(StyleableIds.RoundedImageView[StyleableIds.RoundedImageView_border_color]));
    }
}
