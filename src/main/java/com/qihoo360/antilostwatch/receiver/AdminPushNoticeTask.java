/*
 * Runnable posted by AdminTransferCallback.onSuccess when the app is active; it shows the message
 * in a dialog through the receiver, the same call AdminPushDialogTask makes.
 */
package com.qihoo360.antilostwatch.receiver;

class AdminPushNoticeTask implements Runnable {

                final AdminTransferCallback parent;
                final String message;

                AdminPushNoticeTask(AdminTransferCallback parent, String message) {
                    this.parent = parent;
                    this.message = message;
                }

                @Override
                public void run() {
                    // Runs on the thread of the receiver's handler, not on the thread that
                    // finished the user lookup.
                    parent.receiver.showMessageDialog(parent.context, message);
                }
            }
