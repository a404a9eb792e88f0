/*
 * Mutable holder of a count, label and index, reset to zero and empty.
 */
package com.qihoo360.antilostwatch.manager;

public class StatusHolder
{

    public StatusHolder()
    {
        count = 0;
        label = "";
        index = 0;
    }

    public int count;
    public String label;
    public int index;
}
