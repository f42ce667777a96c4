/*
 * Gives image loading a typed front end: each inherited entry point is overridden to return a
 * LoadRequest narrowed to Drawable, Bitmap or a caller-chosen class, so callers can chain request
 * options without casting. The load and as methods, apart from asClass, delegate to IntentExtra
 * and cast its result. asClass builds the request itself from the inherited context and
 * appContext. Default options passed in are normalised so that this override always hands the
 * superclass a LoadOptions.
 */
package app.ui.base.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import app.imaging.loader.ImageLoader;
import app.imaging.loader.IntentExtra;
import app.imaging.loader.util.DateFormatUtil;
import app.imaging.loader.util.LogUtils;
import app.imaging.loader.helper.ChannelHelper;

public class ActivityLauncher extends IntentExtra {

    public ActivityLauncher(@NonNull ImageLoader imageLoader, @NonNull DateFormatUtil dateFormatUtil, @NonNull LogUtils logUtils, @NonNull Context context) {
        super(imageLoader, dateFormatUtil, logUtils, context);
    }

    @CheckResult
    @NonNull
    @Override
    public LoadRequest<Drawable> asDrawable() {
        // At run time the cast checks only the LoadRequest class, because the Drawable type
        // argument is erased; if the superclass returned another class, this line would throw
        // ClassCastException.
        return (LoadRequest<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    @Override
    public LoadRequest<Bitmap> asBitmap() {
        return (LoadRequest<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public <ResourceType> LoadRequest<ResourceType> asClass(@NonNull Class<ResourceType> resourceClass) {
        // Builds the request directly instead of delegating, passing this launcher, both inherited
        // contexts and the requested class to the LoadRequest constructor.
        return new LoadRequest<>(context, this, resourceClass, appContext);
    }

    @CheckResult
    @NonNull
    @Override
    public LoadRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (LoadRequest<Drawable>) super.loadUri(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public LoadRequest<Drawable> loadResourceId(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (LoadRequest<Drawable>) super.loadResourceId(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public LoadRequest<Drawable> loadString(@Nullable String string) {
        return (LoadRequest<Drawable>) super.loadString(string);
    }

    @CheckResult
    @NonNull
    @Override
    public LoadRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        return (LoadRequest<Drawable>) super.loadBitmap(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public LoadRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (LoadRequest<Drawable>) super.loadDrawable(drawable);
    }

    @Override
    public void setDefaultOptions(@NonNull ChannelHelper options) {
        // An options object that is already a LoadOptions is stored as it is; any other
        // ChannelHelper is first wrapped in a fresh LoadOptions, so both branches pass the
        // superclass the same type.
        if (options instanceof LoadOptions) {
            super.setDefaultOptions(options);
        } else {
            super.setDefaultOptions(new LoadOptions().wrap(options));
        }
    }
}
