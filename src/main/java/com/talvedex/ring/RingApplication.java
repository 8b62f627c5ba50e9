/*
 * Boots the app through Tinker's TinkerApplication, which loads the named TinkerApplicationLike
 * delegate with the named TinkerLoader.
 */
package com.talvedex.ring;

import com.tencent.tinker.loader.app.TinkerApplication;

public class RingApplication extends TinkerApplication
{
    public RingApplication()
    {
        super(7, "com.talvedex.ring.TinkerApplicationLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
