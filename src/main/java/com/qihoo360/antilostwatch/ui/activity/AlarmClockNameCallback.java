/*
 * Request listener that forwards the server reply of an alarm submit to
 * AlarmClockEditActivity.applySubmitResult, together with the name captured at creation. Its
 * onStart and onFinish do nothing.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.http.RequestListener;

class AlarmClockNameCallback implements RequestListener
{
    final AlarmClockEditActivity owner;
    private AlarmClockEditActivity editor;
    private String pendingName;

    public AlarmClockNameCallback(AlarmClockEditActivity owner, AlarmClockEditActivity editor, String pendingName)
    {
        this.owner = owner;
        this.editor = editor;
        this.pendingName = pendingName;
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onResult(int status, String result)
    {
        // handle the result only once, then drop the references
        if (editor != null) {
            // The status code is ignored; only the reply body and pendingName are passed on.
            AlarmClockEditActivity.applySubmitResult(editor, result, pendingName);
            editor = null;
            pendingName = null;
        }
    }

    @Override
    public void onFinish()
    {
    }
}
