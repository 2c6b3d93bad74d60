/*
 * Provides one lazily created, shared IconComponent through double-checked locking on a volatile
 * field; DisplayIconNode passes it to ComponentPools.acquire.
 */
package com.lorrezo.android.mist.flex.node.icon;

import com.lorrezo.android.mist.flex.node.pool.Component;

public class IconComponent extends Component {

    private IconComponent(){
        super();
    }

    private static volatile IconComponent instance;
    public static IconComponent get(){
        if(instance == null){
            synchronized (IconComponent.class){
                if(instance == null){
                    instance = new IconComponent();
                }
            }
        }
        return instance;
    }

}
