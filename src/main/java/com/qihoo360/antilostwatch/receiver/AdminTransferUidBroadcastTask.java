/*
 * Runnable posted by AdminTransferCallback.onFailure after the local user became current; it
 * broadcasts an admin-transfer refresh through the callback's context.
 */
package com.qihoo360.antilostwatch.receiver;

import android.content.Intent;

class AdminTransferUidBroadcastTask implements Runnable {

                final AdminTransferCallback parent;
                final String uid;

                AdminTransferUidBroadcastTask(AdminTransferCallback parent, String uid) {
                    this.parent = parent;
                    this.uid = uid;
                }

                @Override
                public void run() {
                    Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH");
                    // Uses the uid handed to onFailure, which may differ from the callback's own
                    // uid field.
                    intent.putExtra("uid", uid);
                    parent.context.sendBroadcast(intent);
                }

            }
