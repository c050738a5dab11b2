package com.example.onlock.util;

class UnusedMarker {
}
