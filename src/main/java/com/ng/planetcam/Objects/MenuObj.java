/*
 * Plain holder for a single menu entry's title text.
 */
package com.ng.planetcam.Objects;

public class MenuObj
{
    public String title;
}
