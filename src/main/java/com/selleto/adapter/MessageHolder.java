/*
 * Caches one row's four TextViews for MessageListAdapter, together with that adapter.
 */
package com.selleto.adapter;

import android.widget.TextView;

final class MessageHolder {
	TextView date;
	TextView subject;
	TextView title;
	TextView isReply;

	final MessageListAdapter owner;

	MessageHolder(MessageListAdapter owner) {
		this.owner = owner;
	}
}
