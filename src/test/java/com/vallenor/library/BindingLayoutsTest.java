/*
 * Inflates every layout the data-binding mapper knows and checks the binding it produces. The
 * layout table is read by reflection from the mapper's inner lookup class. Each binding must be an
 * Impl class, and every public instance field declared between that class and ViewDataBinding must
 * hold a view or a nested binding.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Every data-binding layout inflates through DataBindingUtil into its Impl, with each view field of the binding in
 * place: fails when a layout and its hand-written binding class disagree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindingLayoutsTest {

    @Test
    public void everyBindingLayoutInflatesIntoItsBinding() throws Exception {
        // Inflating under the app theme lets layouts that use theme attributes resolve them.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The nested lookup class holds the static map from layout key to layout id; static, so
        // the field is read with a null target.
        Class<?> lookup = Class.forName("com.vallenor.library.DataBinderMapperImpl$InnerLayoutIdLookup");
        Field keys = lookup.getDeclaredField("sKeys");
        keys.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Integer> layouts = (Map<String, Integer>) keys.get(null);
        // Pinning the count makes adding or removing a binding layout fail here until the number
        // is changed.
        assertEquals(66, layouts.size());
        for (Map.Entry<String, Integer> e : layouts.entrySet()) {
            // Keys under layout-small/ are skipped, so only the default variant of each layout is
            // inflated.
            if (e.getKey().startsWith("layout-small/")) continue;
            // The FrameLayout supplies layout parameters only; with attachToParent false the view
            // is not added to it.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, e.getValue(), new FrameLayout(context), false);
            assertNotNull(e.getKey(), binding);
            assertTrue(e.getKey(), binding.getClass().getSimpleName().endsWith("Impl"));
            // Walks up from the Impl's parent class and stops at ViewDataBinding, checking only
            // the fields that the classes in between declare.
            for (Class<?> c = binding.getClass().getSuperclass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isPublic(f.getModifiers()) || Modifier.isStatic(f.getModifiers())) continue;
                    Object value = f.get(binding);
                    assertNotNull(e.getKey() + " " + f.getName(), value);
                    // A field may hold a nested binding as well as a view.
                    assertTrue(e.getKey() + " " + f.getName(), value instanceof View || value instanceof ViewDataBinding);
                }
            }
        }
    }
}
