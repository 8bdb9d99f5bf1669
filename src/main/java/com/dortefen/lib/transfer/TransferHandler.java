package com.dortefen.lib.transfer;

import android.content.Context;
import android.content.Intent;

/**
 * Turns a parsed jump into the intent of its target page; null when it knows no target.
 */
public interface TransferHandler {
    Intent getJumpIntent(Context context, JumpEntity jumpEntity);
}
