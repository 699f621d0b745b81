package com.example.am.util;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 自定义Glide配置
 */
@GlideModule
public class MyAppGlideModule extends AppGlideModule {
}
