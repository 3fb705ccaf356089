package com.bradetro.battery.engine.icon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bradetro.battery.util.AppInfoUtil;
import com.bumptech.glide.e_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.i.h;
import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.b.k;
import com.bumptech.glide.load.c.l;
import com.bumptech.glide.load.e;
import com.feiyu.speed.cleaner.R;

import java.io.IOException;

/**
 * Loads an installed app's icon into an ImageView, with the package name as the model.
 */
public class AppIconLoader {
    public static void loadAppIcon(final Context appContext, final String pkgName, final ImageView imageview){
        // The package name passes unchanged through PassThroughModelLoader, and AppIconModelLoader
        // turns it into the icon.
        e_2.b(appContext)
                .a(new PassThroughModelLoader<String>(), String.class)
                .a(String.class)
                .a(Drawable.class)
                .b(new AppIconModelLoader(appContext, pkgName))
                .b(b_2.NONE)
                .b(pkgName)
                .a(imageview);
    }
    static class AppIconModelLoader implements e<String, Drawable> {
        private final Context context;
        private final String packageName;

        public AppIconModelLoader(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName ;
        }

        @Override
        public k<Drawable> a(final String packageName,
                                               int width, int height) throws IOException {
            // The parameter shadows the field: the icon comes from this argument, while the cache
            // id uses the field.
            Drawable resource = AppInfoUtil.getAppIcon(context, packageName);

            // A drawable without constant state is replaced by R.drawable.empty_icon.
            if(resource.getConstantState() == null){
                //如果为null，使用默认图片
                resource = context.getResources().getDrawable(R.drawable.empty_icon);
            }
            // resource is reassigned above, so the anonymous class needs this final copy.
            final Drawable finalResource = resource;
            return new com.bumptech.glide.load.resource.a.a<Drawable>(finalResource) {
                @Override
                public int a() {
                    // Bitmap icons return the value computed from their bitmap; every other
                    // drawable returns 1.
                    if(b instanceof BitmapDrawable){
                        return h.a(((BitmapDrawable)b).getBitmap());
                    }
                    return 1;
                }

                @Override
                public void b() {
                }
            };
        }

        @Override
        public String a() {
            // Built from the constructor's package name. loadAppIcon passes the same pkgName to
            // both, so id and loaded icon match there.
            return "decodeAppIcon_" + packageName;
        }
    }
    /**
     * Hands the model on as its own data; with nothing opened, the other callbacks stay empty.
     */
    static class PassThroughModelLoader<T> implements l<T, T> {

        @Override
        public com.bumptech.glide.load.a.c<T> a(final T model, int width, int height) {
            return new com.bumptech.glide.load.a.c<T>() {
                @Override
                public void a() {

                }

                @Override
                public T a(g_2 priority) throws Exception {
                    return model;
                }

                @Override
                public String b() {
                    return "PassThroughDataFetcher";
                }

                @Override
                public void c() {

                }
            };
        }

    }

}
