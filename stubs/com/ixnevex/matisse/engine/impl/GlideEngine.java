package com.ixnevex.matisse.engine.impl;

/** Stand-in for the Matisse picker's Glide image engine (the picker here shows no thumbnails). */
public class GlideEngine {
}
