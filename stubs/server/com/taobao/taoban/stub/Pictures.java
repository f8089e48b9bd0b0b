/*
 * Part of the stand-in server (see StubServer): the picture host. The data names its pictures as
 * ${host}/img/<path>; each is a small generated PNG, one solid disc whose colour comes from the
 * path, so pictures differ. The size and quality suffixes the app adds after the name
 * (x.jpg_100x100.jpg, x.jpg_q90.jpg, x.jpg_620x10000q90.jpg) ask for the same picture.
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class Pictures implements Endpoints {

    private static final Pattern SUFFIX = Pattern.compile("(\\.(?:jpg|jpeg|png|gif))_.*$", Pattern.CASE_INSENSITIVE);

    /** The path without the size and quality suffixes after the picture's name. */
    static String withoutSuffix(String path) {
        return SUFFIX.matcher(path).replaceFirst("$1");
    }

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        if (!path.startsWith("/img/")) {
            return null;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.getHSBColor((withoutSuffix(path).hashCode() & 0xff) / 256f, 0.6f, 0.9f));
        g.fillOval(8, 8, 48, 48);
        g.dispose();
        return png(image);
    }

    /** A drawn picture as a PNG answer. */
    static StubServer.Reply png(BufferedImage image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new StubServer.Reply(200, "image/png", png.toByteArray());
    }
}
