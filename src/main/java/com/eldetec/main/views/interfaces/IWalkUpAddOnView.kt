/*
 * Marker view interface that adds no members to what IBaseView declares.
 */
package com.eldetec.main.views.interfaces

interface IWalkUpAddOnView : IBaseView {
}
