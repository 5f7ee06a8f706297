package com.seldeno.jbkk.modle;

/** @noinspection ALL*/public class DiscountInfoBean_$$ExternalSynthetic0 {
}
