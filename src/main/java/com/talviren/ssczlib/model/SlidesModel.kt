/*
 * Home banner slides, each holding only an image URL.
 */
package com.talviren.ssczlib.model

class SlidesModel(val slides: List<Slide>) {
    class Slide(val imageUrl: String)
}
