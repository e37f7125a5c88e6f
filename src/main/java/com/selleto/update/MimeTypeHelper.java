package com.selleto.update;

public final class MimeTypeHelper {
}
