package com.dortefen.lib.transfer;

import android.content.Context;
import android.content.Intent;

/**
 * Resolves a jump to the intent of the page that shows it; null when it knows no page for it.
 */
public interface TransferHandler {
    Intent getJumpIntent(Context context, JumpEntity jumpEntity);
}
