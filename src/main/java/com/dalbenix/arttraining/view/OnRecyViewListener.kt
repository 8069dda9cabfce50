/*
 * Callbacks a paging list sends when pages initialise, are selected or are released.
 */
package com.dalbenix.arttraining.view

interface OnRecyViewListener
{
    fun onInitComplete()
    fun onPageRelease(isNext: Boolean, position: Int)
    fun onPageSelected(position: Int, isBottom: Boolean)
}
