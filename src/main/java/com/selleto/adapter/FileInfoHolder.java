/*
 * Caches one row's five TextViews so FileInfoAdapter can refill a recycled view without
 * findViewById.
 */
package com.selleto.adapter;

import android.widget.TextView;

final class FileInfoHolder {
    TextView fileName;
    TextView grade;
    TextView subject;
    TextView date;
    TextView column;
    final FileInfoAdapter owner;

    FileInfoHolder(FileInfoAdapter owner) {
        this.owner = owner;
    }
}
