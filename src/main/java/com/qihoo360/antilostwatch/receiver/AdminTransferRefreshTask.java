/*
 * Runnable posted by AdminTransferListener.onSuccess; it broadcasts an admin-transfer refresh
 * carrying the listener's uid through the listener's context.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Intent;

 class AdminTransferRefreshTask implements Runnable {

                final AdminTransferListener parent;

                AdminTransferRefreshTask(AdminTransferListener parent) {
                    this.parent = parent;
                }

                @Override
                public void run() {
                    Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH");
                    // Uses the listener's field uid, the one matched against the current user
                    // before this task was posted.
                    intent.putExtra("uid", parent.uid);
                    parent.context.sendBroadcast(intent);
                }

            }
