/*
 * Keeps the client settings in static fields and persists them as a pretty-printed JSON object
 * with one key per field. load() copies only the keys present in the file, leaving the rest at
 * their current values, and writes the file from those values when it does not exist yet. Every
 * setter assigns its field and then calls save(), so each change rewrites the whole file. Read and
 * write failures are logged, not thrown, and the fields keep whatever they held at that point.
 */
package com.example.examplemod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import net.minecraft.client.Minecraft;

/**
 * 客户端配置管理 - 提供安全模式和音量调节功能
 * 配置文件保存在游戏目录下的 watch_jar_config.json
 */
public class ClientConfig {

    // 音量等级
    public enum VolumeLevel {
        QUIET,      // 轻声
        MEDIUM,     // 中等
        DEFAULT,    // 默认
        LOUD        // 大声
    }

    /**
     * Pretty printing writes the file indented, one key per line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "watch_jar_config.json";

    // 配置状态
    private static boolean safeMode = false;
    /**
     * These initial values are what gets written when no file exists, and what stays in effect for
     * any key the file lacks.
     */
    private static VolumeLevel volume = VolumeLevel.DEFAULT;
    private static boolean allowLanCheats = false; // LAN模式下是否允许作弊
    private static boolean allowQuit = false;       // 是否允许退出
    private static boolean showDisclaimer = true;   // 是否显示免责声明

    private static File getFile() {
        // The path is rebuilt on each call, so nothing is cached between load and save.
        return new File(Minecraft.m_91087_().f_91069_, FILE_NAME);
    }

    /**
     * 从磁盘加载配置
     */
    public static void load() {
        File f = getFile();
        // With no file there is nothing to read, so the defaults are written out and returned as
        // they are.
        if (!f.exists()) {
            save();
            return;
        }
        try (FileReader r = new FileReader(f)) {
            JsonObject o = GSON.fromJson(r, JsonObject.class);
            // Gson yields null for an empty file; the fields are then left untouched.
            if (o == null) return;
            if (o.has("safeMode")) safeMode = o.get("safeMode").getAsBoolean();
            // An unknown name makes valueOf throw; safeMode has already been applied by then, but
            // the three keys after it are skipped.
            if (o.has("volume")) volume = VolumeLevel.valueOf(o.get("volume").getAsString());
            if (o.has("allowLanCheats")) allowLanCheats = o.get("allowLanCheats").getAsBoolean();
            if (o.has("allowQuit")) allowQuit = o.get("allowQuit").getAsBoolean();
            if (o.has("showDisclaimer")) showDisclaimer = o.get("showDisclaimer").getAsBoolean();
        } catch (Exception e) {
            watch_jar.LOGGER.error("Failed to load watch_jar client config", e);
        }
    }

    /**
     * 保存配置到磁盘
     */
    public static void save() {
        // FileWriter truncates the existing file before the new JSON is written.
        try (FileWriter w = new FileWriter(getFile())) {
            JsonObject o = new JsonObject();
            o.addProperty("safeMode", safeMode);
            // The enum name is stored so that valueOf in load() can read it back exactly.
            o.addProperty("volume", volume.name());
            o.addProperty("allowLanCheats", allowLanCheats);
            o.addProperty("allowQuit", allowQuit);
            o.addProperty("showDisclaimer", showDisclaimer);
            GSON.toJson(o, w);
        } catch (Exception e) {
            watch_jar.LOGGER.error("Failed to save watch_jar client config", e);
        }
    }

    // --- Getters ---

    public static boolean isSafeMode() { return safeMode; }
    public static VolumeLevel getVolume() { return volume; }

    // --- Setters（自动保存） ---

    public static void setSafeMode(boolean v) { safeMode = v; save(); }
    public static void setVolume(VolumeLevel v) { volume = v; save(); }

    public static boolean isAllowLanCheats() { return allowLanCheats; }
    public static void setAllowLanCheats(boolean v) { allowLanCheats = v; save(); }

    public static boolean isAllowQuit() { return allowQuit; }
    public static void setAllowQuit(boolean v) { allowQuit = v; save(); }

    public static boolean isShowDisclaimer() { return showDisclaimer; }
    public static void setShowDisclaimer(boolean v) { showDisclaimer = v; save(); }

    /**
     * 获取音量倍数
     * QUIET = 0.15, MEDIUM = 0.5, DEFAULT = 1.0, LOUD = 2.0
     */
    public static float getVolumeMultiplier() {
        // The switch covers all four constants, so no default branch is needed; for example,
        // MEDIUM scales a volume of 0.8 to 0.4.
        return switch (volume) {
            case QUIET -> 0.15f;
            case MEDIUM -> 0.5f;
            case DEFAULT -> 1.0f;
            case LOUD -> 2.0f;
        };
    }
}
