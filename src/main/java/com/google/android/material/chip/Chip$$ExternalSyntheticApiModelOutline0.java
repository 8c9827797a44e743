/*
 * Static helpers that each either build one framework object or forward one framework call to the
 * view or activity passed in. This lets chip, snackbar, text-field, bottom-bar, navigation and
 * crop-image code reach those calls through plain static methods. The helpers keep no state and
 * need no call order. Where two helpers would share a parameter list, the second takes a suffixed
 * name such as m$1.
 */
package com.google.android.material.chip;

import android.content.res.loader.ResourcesLoader;
import android.graphics.RenderNode;
import android.view.ViewStructure;
import android.view.WindowInsets;
import android.view.autofill.AutofillId;
import android.view.inspector.InspectionCompanion;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.textfield.TextInputLayout;
import com.theartofdev.edmodo.cropper.CropImageActivity;

public final class Chip$$ExternalSyntheticApiModelOutline0 {
    public static ResourcesLoader m() {
        return new ResourcesLoader();
    }

    public static RenderNode m(String name) {
        return new RenderNode(name);
    }

    /**
     * Returns whatever insets the snackbar layout currently holds; the platform returns null while
     * the view is detached from a window.
     */
    public static WindowInsets m(BaseTransientBottomBar.SnackbarBaseLayout snackbarBaseLayout) {
        return snackbarBaseLayout.getRootWindowInsets();
    }

    public static AutofillId m(TextInputLayout textInputLayout) {
        return textInputLayout.getAutofillId();
    }

    public static InspectionCompanion.UninitializedPropertyMapException m_2() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    public static void m_3() {
    }

    /**
     * Sets the ambient shadow colour; its partner m$1 below sets the spot shadow, and both take a
     * packed ARGB int.
     */
    public static void m(BottomAppBar bottomAppBar, int color) {
        bottomAppBar.setOutlineAmbientShadowColor(color);
    }

    public static void m(NavigationBarItemView navigationBarItemView, boolean enabled) {
        navigationBarItemView.setDefaultFocusHighlightEnabled(enabled);
    }

    /**
     * Supplies the regular autofill structure, while m$1 supplies the virtual one; flags are
     * forwarded unchanged in both.
     */
    public static void m(TextInputLayout textInputLayout, ViewStructure viewStructure, int flags) {
        textInputLayout.onProvideAutofillStructure(viewStructure, flags);
    }

    /**
     * The outcome is delivered later to the activity's onRequestPermissionsResult, tagged with
     * this same requestCode.
     */
    public static void m(CropImageActivity cropImageActivity, String[] permissions, int requestCode) {
        cropImageActivity.requestPermissions(permissions, requestCode);
    }

    public static void m$1(BottomAppBar bottomAppBar, int color) {
        bottomAppBar.setOutlineSpotShadowColor(color);
    }

    public static void m$1(TextInputLayout textInputLayout, ViewStructure viewStructure, int flags) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, flags);
    }
}
