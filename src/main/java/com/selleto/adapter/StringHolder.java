/*
 * Caches the single TextView of one row for StringListAdapter.
 */
package com.selleto.adapter;

import android.widget.TextView;

final class StringHolder{
    
    TextView text;
    
    final StringListAdapter owner;
    
    StringHolder(StringListAdapter owner){
        this.owner = owner;
    }
}
