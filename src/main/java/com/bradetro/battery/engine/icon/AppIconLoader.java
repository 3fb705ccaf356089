/*
 * Loads an installed app's icon into an ImageView through Glide. A pass-through model loader hands
 * the package name on unchanged, and a custom decoder looks the icon up, using a bundled
 * placeholder when the icon has no constant state. Disk caching is off, so a load that misses the
 * memory cache decodes the icon again.
 */
package com.bradetro.battery.engine.icon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bradetro.battery.util.AppInfoUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.feiyu.speed.cleaner.R;

import java.io.IOException;

public class AppIconLoader {
    public static void loadAppIcon(final Context appContext, final String pkgName, final ImageView imageview){
        // The package name passes unchanged through PassThroughModelLoader, and AppIconDecoder
        // turns it into the icon.
        Glide.with(appContext)
                .using(new PassThroughModelLoader<String>(), String.class)
                .from(String.class)
                .as(Drawable.class)
                .decoder(new AppIconDecoder(appContext, pkgName))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(pkgName)
                .into(imageview);
    }
    static class AppIconDecoder implements ResourceDecoder<String, Drawable> {
        private final Context context;
        /**
         * Used only for the cache id. decode uses its own parameter, which is the same package
         * name when loadAppIcon builds both.
         */
        private final String packageName;

        public AppIconDecoder(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName ;
        }

        @Override
        public Resource<Drawable> decode(final String packageName,
                                               int width, int height) throws IOException {
            Drawable resource = AppInfoUtil.getAppIcon(context, packageName);

            // A drawable without constant state is swapped for the empty_icon resource.
            if(resource.getConstantState() == null){
                //如果为null，使用默认图片
                resource = context.getResources().getDrawable(R.drawable.empty_icon);
            }
            return new DrawableResource<Drawable>(resource) {
                @Override
                public int getSize() {
                    // For a bitmap icon, its byte size counts toward Glide's memory cache budget.
                    // Any other drawable counts as 1, so non-bitmap icons barely use the budget.
                    if(drawable instanceof BitmapDrawable){
                        return Util.getBitmapByteSize(((BitmapDrawable)drawable).getBitmap());
                    }
                    return 1;
                }

                @Override
                public void recycle() {
                }
            };
        }

        @Override
        public String getId() {
            // Adds the package name to the id, so icons of different apps get different cache
            // entries.
            return "decodeAppIcon_" + packageName;
        }
    }
    /**
     * The model object itself becomes the data, here the package name string; the decoder does the
     * real lookup.
     */
    static class PassThroughModelLoader<T> implements ModelLoader<T, T> {

        @Override
        public DataFetcher<T> getResourceFetcher(final T model, int width, int height) {
            return new DataFetcher<T>() {
                @Override
                public void cleanup() {

                }

                @Override
                public T loadData(Priority priority) throws Exception {
                    return model;
                }

                @Override
                public String getId() {
                    // A constant id is enough here, because the decoder id carries the package
                    // name.
                    return "PassThroughDataFetcher";
                }

                @Override
                public void cancel() {

                }
            };
        }

    }

}
