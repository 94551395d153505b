/*
 * Declares a JPush JCommonService subclass that adds nothing and inherits all behavior.
 */
package com.privotix.unityplugin;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
