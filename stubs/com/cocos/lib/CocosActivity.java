// Stand-in for the Cocos engine's CocosActivity: the engine (renderer, script VM) is not here,
// so it only hands the activity to GlobalObject, as the engine does at start.
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;

public class CocosActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalObject.setActivity(this);
    }
}
