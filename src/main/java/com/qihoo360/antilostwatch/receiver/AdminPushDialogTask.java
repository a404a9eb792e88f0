/*
 * Runnable that AdminTransferCallback posts to the receiver's handler when the app is active, so
 * the handler's thread shows the given text in a dialog.
 */
package com.qihoo360.antilostwatch.receiver;

class AdminPushDialogTask implements Runnable {

                final AdminTransferCallback parent;
                final String message;

                AdminPushDialogTask(AdminTransferCallback parent, String message) {
                    this.parent = parent;
                    this.message = message;
                }

                @Override
                public void run() {
                    // The receiver and context come through the parent callback, so the dialog
                    // uses the context that callback was built with.
                    parent.receiver.showMessageDialog(parent.context, message);
                }

            }
