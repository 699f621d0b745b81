/*
 * Extends the JPush JCommonService without overrides, so it inherits all behavior unchanged.
 */
package com.example.am.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
