/*
 * Runnable posted by AdminTransferCallback.onSuccess after the current user has been replaced; it
 * broadcasts an admin-transfer refresh so that listeners reload that user.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Intent;

class AdminTransferBroadcastTask implements Runnable {

                final AdminTransferCallback parent;

                AdminTransferBroadcastTask(AdminTransferCallback parent) {
                    this.parent = parent;
                }

                @Override
                public void run() {
                    Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH");
                    // Carries the callback's own uid, the value that was just matched against the
                    // current user's id.
                    intent.putExtra("uid", parent.uid);
                    parent.context.sendBroadcast(intent);
                }
            }
