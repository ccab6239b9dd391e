/*
 * Stand-in for the AR SDK's native library libnative-lib.so (the image recogniser and 3D game
 * engine behind com.cysavan.sdk.core.NativeInterface), not the real library: plain C with no GL and
 * no assembly, built for the host JVM by scripts/native-lib.sh.
 *
 * Recognition: a target file (.db or .haf, the same text format: "width=", "height=", "pixels="
 * with width*height grey bytes in hex, optional "id=" and "name=") is a small grey picture of the
 * label. A camera frame's Y plane is averaged down to grids at a few scales and the picture is
 * slid over each grid; the best normalised cross-correlation above the threshold set by the
 * quality option recognises the target, and its place and size give the pose.
 * Game: no drawing. It keeps the mode, animation clocks and touches the Java side drives, loads
 * "game.cfg" (hotspots=, wheel_ms=, frame_ms=, brake_ms=, energy_ms=) from the resource path, and
 * makes the GPCallback up-calls: onModelClickedEvent when a model is shown, touchPressed(N) for a
 * tap on hotspot N while the wheel animation is on, resumeControl when that animation ends or is
 * skipped, onPlayFrame(k)/finishPlayFrame(k) for a tap on the model in mode 3. Clocks advance in
 * gameFrame (once per rendered frame), scaled by the animation speed.
 *
 * Handles are positive, never reused, and typed, so release() tells objects apart; one lock guards
 * them all, and it is not held during up-calls.
 */
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define JNI(ret, name, ...) \
    JNIEXPORT ret JNICALL Java_com_cysavan_sdk_core_NativeInterface_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

enum { T_CONTEXT = 1, T_GALLERY, T_RECOGNIZER, T_TRACKER, T_GAME };

typedef struct Object {
    jlong handle;
    int type;
    jlong owner; /* the context that made it */
    struct Object *next;
} Object;

typedef struct {
    char id[128];
    char name[128];
    int w, h;
    float *desc; /* zero mean, unit length */
} Target;

typedef struct {
    Object o;
    Target *targets;
    int count, cap;
    int realized;
    int recog_algo, track_algo; /* 0 = none */
} Gallery;

typedef struct {
    Object o;
    jlong gallery;
    float threshold;
    int extended_distance;
    int filter_type;      /* tracker: 0 = none */
    float filter_strength; /* tracker: share of the old pose kept */
} Matcher;

enum { ANIM_NONE, ANIM_WHEEL, ANIM_BRAKE, ANIM_ENERGY };
enum { UP_MODEL, UP_PLAY_FRAME, UP_FINISH_FRAME, UP_TOUCH, UP_RESUME };

typedef struct {
    Object o;
    int view_w, view_h;
    float projection[16];
    int loaded, paused, mode, visible;
    int click_enabled, wheel_enabled;
    int anim;
    double anim_elapsed, anim_length;
    float speed;
    int wheel_session;
    int frame_playing, next_frame;
    double frame_elapsed;
    double last_ms;
    int down_x, down_y;
    int hotspots;
    double wheel_ms, frame_ms, brake_ms, energy_ms;
    int label_type, label_w, label_h, y_tex, uv_tex, label_on, bound_tex;
} Game;

typedef struct { int what, arg; } UpCall;
typedef struct { UpCall calls[8]; int n; } UpCalls;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Object *objects;
static jlong next_handle = 1;
static char *resource_path;
static double calib_w = 1280, calib_h = 720, calib_fx = 1280, calib_fy = 1280, calib_cx = 640, calib_cy = 360;

static jclass callback_class;
static jobject callback_object;
static jmethodID callback_init, m_model, m_play, m_finish, m_touch, m_resume;

/* ---------------------------------------------------------------- handles */

static Object *add_object(size_t size, int type, jlong owner) {
    Object *o = calloc(1, size);
    if (!o) return NULL;
    o->handle = next_handle++;
    o->type = type;
    o->owner = owner;
    o->next = objects;
    objects = o;
    return o;
}

static Object *find(jlong handle, int type) {
    for (Object *o = objects; o; o = o->next)
        if (o->handle == handle && (type == 0 || o->type == type)) return o;
    return NULL;
}

static void free_targets(Gallery *g) {
    for (int i = 0; i < g->count; i++) free(g->targets[i].desc);
    g->count = 0;
}

static void free_object(Object *victim) {
    for (Object **p = &objects; *p; p = &(*p)->next) {
        if (*p == victim) {
            *p = victim->next;
            break;
        }
    }
    if (victim->type == T_GALLERY) {
        free_targets((Gallery *) victim);
        free(((Gallery *) victim)->targets);
    }
    free(victim);
}

#define GALLERY(h) ((Gallery *) find(h, T_GALLERY))
#define MATCHER(h, t) ((Matcher *) find(h, t))
#define GAME(h) ((Game *) find(h, T_GAME))

/* ---------------------------------------------------------------- up-calls */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass c = (*env)->FindClass(env, "com/cysavan/sdk/core/GPCallback");
    if (c == NULL) {
        (*env)->ExceptionClear(env); /* no up-calls then */
        return JNI_VERSION_1_6;
    }
    callback_class = (*env)->NewGlobalRef(env, c);
    callback_init = (*env)->GetMethodID(env, c, "<init>", "()V");
    m_model = (*env)->GetMethodID(env, c, "onModelClickedEvent", "()V");
    m_play = (*env)->GetMethodID(env, c, "onPlayFrame", "(I)V");
    m_finish = (*env)->GetMethodID(env, c, "finishPlayFrame", "(I)V");
    m_touch = (*env)->GetMethodID(env, c, "touchPressed", "(I)V");
    m_resume = (*env)->GetMethodID(env, c, "resumeControl", "()V");
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        callback_class = NULL;
    }
    return JNI_VERSION_1_6;
}

static void push(UpCalls *u, int what, int arg) {
    if (u->n < 8) {
        u->calls[u->n].what = what;
        u->calls[u->n].arg = arg;
        u->n++;
    }
}

/* Called without the lock: the listeners call back into the game. */
static void deliver(JNIEnv *env, UpCalls *u) {
    if (callback_class == NULL || u->n == 0) return;
    if (callback_object == NULL) {
        jobject o = (*env)->NewObject(env, callback_class, callback_init);
        if (o == NULL) return;
        callback_object = (*env)->NewGlobalRef(env, o);
        (*env)->DeleteLocalRef(env, o);
    }
    for (int i = 0; i < u->n; i++) {
        int arg = u->calls[i].arg;
        switch (u->calls[i].what) {
            case UP_MODEL: (*env)->CallVoidMethod(env, callback_object, m_model); break;
            case UP_PLAY_FRAME: (*env)->CallVoidMethod(env, callback_object, m_play, arg); break;
            case UP_FINISH_FRAME: (*env)->CallVoidMethod(env, callback_object, m_finish, arg); break;
            case UP_TOUCH: (*env)->CallVoidMethod(env, callback_object, m_touch, arg); break;
            case UP_RESUME: (*env)->CallVoidMethod(env, callback_object, m_resume); break;
        }
        if ((*env)->ExceptionCheck(env)) return; /* thrown on to the Java caller */
    }
}

/* ---------------------------------------------------------------- context, gallery */

JNI(jlong, createContext) {
    pthread_mutex_lock(&lock);
    Object *o = add_object(sizeof(Object), T_CONTEXT, 0);
    pthread_mutex_unlock(&lock);
    return o ? o->handle : 0;
}

static jlong create_owned(jlong ctx, size_t size, int type) {
    pthread_mutex_lock(&lock);
    Object *o = find(ctx, T_CONTEXT) ? add_object(size, type, ctx) : NULL;
    if (o && type != T_GALLERY) {
        ((Matcher *) o)->threshold = 0.8f;
        ((Matcher *) o)->extended_distance = 1;
    }
    pthread_mutex_unlock(&lock);
    return o ? o->handle : 0;
}

JNI(jlong, createGallery, jlong ctx) { return create_owned(ctx, sizeof(Gallery), T_GALLERY); }
JNI(jlong, createRecognizer, jlong ctx) { return create_owned(ctx, sizeof(Matcher), T_RECOGNIZER); }
JNI(jlong, createTracker, jlong ctx) { return create_owned(ctx, sizeof(Matcher), T_TRACKER); }

/* Frees the context and whatever it made that is still there. */
JNI(void, contextRelease, jlong ctx) {
    pthread_mutex_lock(&lock);
    Object *c = find(ctx, T_CONTEXT);
    if (c) {
        for (Object *o = objects, *next; o; o = next) {
            next = o->next;
            if (o->owner == ctx) free_object(o);
        }
        free_object(c);
    }
    pthread_mutex_unlock(&lock);
}

JNI(void, release, jlong handle) {
    pthread_mutex_lock(&lock);
    Object *o = find(handle, 0);
    if (o && o->type != T_CONTEXT) free_object(o);
    pthread_mutex_unlock(&lock);
}

JNI(void, setGallery, jlong g) {
}

JNI(void, galleryInitialize, jlong g, jint recog, jint track) {
    pthread_mutex_lock(&lock);
    Gallery *gal = GALLERY(g);
    if (gal) {
        gal->recog_algo = recog;
        gal->track_algo = track;
    }
    pthread_mutex_unlock(&lock);
}

static char *read_file(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    size_t cap = 4096, len = 0;
    char *buf = malloc(cap + 1);
    size_t n;
    while (buf && (n = fread(buf + len, 1, cap - len, f)) > 0) {
        len += n;
        if (len == cap) {
            char *bigger = realloc(buf, cap * 2 + 1);
            if (!bigger) {
                free(buf);
                buf = NULL;
                break;
            }
            buf = bigger;
            cap *= 2;
        }
    }
    fclose(f);
    if (buf) buf[len] = 0;
    return buf;
}

static int hex(char c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

static void copy_value(char *dst, const char *value, size_t size) {
    size_t n = strcspn(value, "\r\n");
    if (n >= size) n = size - 1;
    memcpy(dst, value, n);
    dst[n] = 0;
}

/* Reads a target file into t; 0 if it is not one. */
static int load_target(const char *path, Target *t) {
    char *text = read_file(path);
    if (!text) return 0;
    const char *pixels = NULL;
    memset(t, 0, sizeof *t);
    for (char *line = text; line && *line; line = strchr(line, '\n') ? strchr(line, '\n') + 1 : NULL) {
        if (strncmp(line, "width=", 6) == 0) t->w = atoi(line + 6);
        else if (strncmp(line, "height=", 7) == 0) t->h = atoi(line + 7);
        else if (strncmp(line, "id=", 3) == 0) copy_value(t->id, line + 3, sizeof t->id);
        else if (strncmp(line, "name=", 5) == 0) copy_value(t->name, line + 5, sizeof t->name);
        else if (strncmp(line, "pixels=", 7) == 0) pixels = line + 7;
    }
    int n = t->w * t->h, ok = 0;
    if (pixels && t->w >= 4 && t->h >= 4 && n <= 256 * 256 && (t->desc = malloc(n * sizeof(float)))) {
        double mean = 0, norm = 0;
        ok = 1;
        for (int i = 0; i < n && ok; i++) {
            int hi = hex(pixels[2 * i]), lo = hi < 0 ? -1 : hex(pixels[2 * i + 1]);
            if (lo < 0) ok = 0;
            else t->desc[i] = (float) (hi * 16 + lo);
        }
        for (int i = 0; ok && i < n; i++) mean += t->desc[i];
        mean /= n;
        for (int i = 0; ok && i < n; i++) {
            t->desc[i] -= (float) mean;
            norm += t->desc[i] * t->desc[i];
        }
        norm = sqrt(norm);
        if (norm < 1e-3) ok = 0; /* a flat picture matches anything */
        for (int i = 0; ok && i < n; i++) t->desc[i] /= (float) norm;
        if (!ok) {
            free(t->desc);
            t->desc = NULL;
        }
    }
    free(text);
    return ok;
}

static void base_name(const char *path, char *out, size_t size) {
    const char *slash = strrchr(path, '/');
    copy_value(out, slash ? slash + 1 : path, size);
    char *dot = strrchr(out, '.');
    if (dot) *dot = 0;
}

static void add_target(JNIEnv *env, jlong g, jstring jpath, jstring jid, jstring jname) {
    if (jpath == NULL) return;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    Target t;
    int ok = load_target(path, &t);
    if (ok && jid) {
        const char *id = (*env)->GetStringUTFChars(env, jid, NULL);
        copy_value(t.id, id, sizeof t.id);
        (*env)->ReleaseStringUTFChars(env, jid, id);
    }
    if (ok && jname) {
        const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
        copy_value(t.name, name, sizeof t.name);
        (*env)->ReleaseStringUTFChars(env, jname, name);
    }
    if (ok && !t.id[0]) base_name(path, t.id, sizeof t.id);
    if (ok && !t.name[0]) memcpy(t.name, t.id, sizeof t.name);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (!ok) return;
    pthread_mutex_lock(&lock);
    Gallery *gal = GALLERY(g);
    if (gal && gal->count == gal->cap) {
        int cap = gal->cap ? gal->cap * 2 : 4;
        Target *bigger = realloc(gal->targets, cap * sizeof(Target));
        if (bigger) {
            gal->targets = bigger;
            gal->cap = cap;
        }
    }
    if (gal && gal->count < gal->cap) {
        gal->targets[gal->count++] = t;
        t.desc = NULL;
    }
    pthread_mutex_unlock(&lock);
    free(t.desc);
}

JNI(void, addModelDBFile, jlong g, jstring path, jstring id, jstring name) { add_target(env, g, path, id, name); }
JNI(void, addModelHafFile, jlong g, jstring path) { add_target(env, g, path, NULL, NULL); }

JNI(jint, getModelCount, jlong g) {
    pthread_mutex_lock(&lock);
    Gallery *gal = GALLERY(g);
    int n = gal ? gal->count : 0;
    pthread_mutex_unlock(&lock);
    return n;
}

JNI(void, removeAllModel, jlong g) {
    pthread_mutex_lock(&lock);
    Gallery *gal = GALLERY(g);
    if (gal) free_targets(gal);
    pthread_mutex_unlock(&lock);
}

static void set_realized(jlong g, int realized) {
    pthread_mutex_lock(&lock);
    Gallery *gal = GALLERY(g);
    if (gal) gal->realized = realized;
    pthread_mutex_unlock(&lock);
}

JNI(void, galleryRealize, jlong g) { set_realized(g, 1); }
JNI(void, galleryUnrealize, jlong g) { set_realized(g, 0); }

/* ---------------------------------------------------------------- recognition and tracking */

static void bind_gallery(jlong m, int type, jlong g) {
    pthread_mutex_lock(&lock);
    Matcher *matcher = MATCHER(m, type);
    if (matcher) matcher->gallery = g;
    pthread_mutex_unlock(&lock);
}

JNI(void, recognizerInitialize, jlong r, jlong g) { bind_gallery(r, T_RECOGNIZER, g); }
JNI(void, trackerInitialize, jlong t, jlong g) { bind_gallery(t, T_TRACKER, g); }

/* Quality 0..10: the higher, the closer a match must be. */
static float threshold_for(int quality) {
    float t = 0.5f + 0.06f * quality;
    return t < 0.5f ? 0.5f : t > 0.95f ? 0.95f : t;
}

JNI(void, setRecognizeOptions, jlong r, jint quality, jboolean extDist, jboolean wideView, jint extType) {
    pthread_mutex_lock(&lock);
    Matcher *m = MATCHER(r, T_RECOGNIZER);
    if (m) {
        m->threshold = threshold_for(quality);
        m->extended_distance = extDist;
    }
    pthread_mutex_unlock(&lock);
}

JNI(void, setTrackOptions, jlong t, jint quality, jboolean fastMoving, jint filterType, jfloat strength) {
    pthread_mutex_lock(&lock);
    Matcher *m = MATCHER(t, T_TRACKER);
    if (m) {
        m->threshold = threshold_for(quality) - 0.1f; /* keeping hold is easier than finding */
        m->extended_distance = 1;
        m->filter_type = filterType;
        m->filter_strength = strength < 0 ? 0 : strength > 0.95f ? 0.95f : strength;
    }
    pthread_mutex_unlock(&lock);
}

typedef struct {
    int target;
    float score;
    double cx, cy, width; /* in frame pixels */
} Match;

/* Integral image of the Y plane, (w+1) x (h+1). */
static unsigned int *integral(const unsigned char *y, int w, int h) {
    unsigned int *s = calloc((size_t) (w + 1) * (h + 1), sizeof *s);
    if (!s) return NULL;
    for (int j = 0; j < h; j++) {
        unsigned int row = 0;
        for (int i = 0; i < w; i++) {
            row += y[(size_t) j * w + i];
            s[(size_t) (j + 1) * (w + 1) + i + 1] = s[(size_t) j * (w + 1) + i + 1] + row;
        }
    }
    return s;
}

/* Slides target t over the frame averaged down so that t covers share s of its width. */
static void match_scale(const unsigned int *sum, int w, int h, const Target *t, int index, double s, Match *best) {
    int gw = (int) (t->w / s + 0.5), gh = (int) (t->h / s + 0.5);
    if (gw < t->w || gh < t->h || gw > w || gh > h) return;
    float *grid = malloc((size_t) gw * gh * sizeof(float));
    if (!grid) return;
    for (int j = 0; j < gh; j++) {
        int y0 = j * h / gh, y1 = (j + 1) * h / gh;
        for (int i = 0; i < gw; i++) {
            int x0 = i * w / gw, x1 = (i + 1) * w / gw;
            unsigned int box = sum[(size_t) y1 * (w + 1) + x1] - sum[(size_t) y0 * (w + 1) + x1]
                               - sum[(size_t) y1 * (w + 1) + x0] + sum[(size_t) y0 * (w + 1) + x0];
            grid[j * gw + i] = (float) box / ((x1 - x0) * (y1 - y0));
        }
    }
    int n = t->w * t->h;
    for (int oy = 0; oy + t->h <= gh; oy++) {
        for (int ox = 0; ox + t->w <= gw; ox++) {
            double dot = 0, total = 0, squares = 0;
            for (int j = 0; j < t->h; j++) {
                const float *row = grid + (oy + j) * gw + ox;
                const float *d = t->desc + j * t->w;
                for (int i = 0; i < t->w; i++) {
                    dot += d[i] * row[i];
                    total += row[i];
                    squares += row[i] * row[i];
                }
            }
            double var = squares - total * total / n;
            if (var < 1.0) continue; /* a flat patch */
            float score = (float) (dot / sqrt(var));
            if (score > best->score) {
                best->score = score;
                best->target = index;
                best->cx = (ox + t->w / 2.0) * w / gw;
                best->cy = (oy + t->h / 2.0) * h / gh;
                best->width = (double) t->w * w / gw;
            }
        }
    }
    free(grid);
}

/* Finds the best target (or only target `only` when >= 0); called with the lock held. */
static Match find_target(Gallery *gal, const Matcher *m, const unsigned int *sum, int w, int h, int only) {
    /* the label across the whole frame down to half of it, or a third with extended distance */
    double smallest = m->extended_distance ? 0.33 : 0.5;
    Match best = {-1, -1.0f, 0, 0, 0};
    for (int k = 0; k < gal->count; k++) {
        if (only >= 0 && k != only) continue;
        for (double s = 1.0; s >= smallest; s *= 0.92) match_scale(sum, w, h, &gal->targets[k], k, s, &best);
    }
    return best;
}

/* Pose of a label of unit width at the match: camera looks down -z, y up, column-major. */
static void pose_of(const Match *match, int w, int h, float *pose) {
    double fx = calib_fx * w / calib_w, fy = calib_fy * h / calib_h;
    double cx = calib_cx * w / calib_w, cy = calib_cy * h / calib_h;
    double z = fx / match->width;
    memset(pose, 0, 16 * sizeof(float));
    pose[0] = pose[5] = pose[10] = pose[15] = 1.0f;
    pose[12] = (float) ((match->cx - cx) * z / fx);
    pose[13] = (float) (-(match->cy - cy) * z / fy);
    pose[14] = (float) -z;
}

static int set_int(JNIEnv *env, jobject o, jclass c, const char *name, int value) {
    jfieldID f = (*env)->GetFieldID(env, c, name, "I");
    if (f) (*env)->SetIntField(env, o, f, value);
    return f != NULL;
}

/* Recognises (type T_RECOGNIZER) or tracks the target named by out (T_TRACKER) in one NV21 frame
 * and writes the result into the TargetInfo; returns 1 when found. */
static jint process(JNIEnv *env, jlong handle, int type, jbyteArray data, jint w, jint h, jobject out) {
    if (data == NULL || out == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < (jsize) w * h) return 0;
    jclass c = (*env)->GetObjectClass(env, out);
    jfieldID poseField = (*env)->GetFieldID(env, c, "pose", "[F");
    jfieldID idField = (*env)->GetFieldID(env, c, "targetId", "I");
    jfieldID modelField = (*env)->GetFieldID(env, c, "modelId", "Ljava/lang/String;");
    if (!poseField || !idField || !modelField) return 0;
    int only = -1;
    char wanted[128] = "";
    float old[16];
    jfloatArray poseArray = (*env)->GetObjectField(env, out, poseField);
    if (poseArray == NULL || (*env)->GetArrayLength(env, poseArray) < 16) return 0;
    (*env)->GetFloatArrayRegion(env, poseArray, 0, 16, old);
    if (type == T_TRACKER) {
        jstring model = (*env)->GetObjectField(env, out, modelField);
        if (model == NULL) return 0; /* nothing recognised to track */
        const char *s = (*env)->GetStringUTFChars(env, model, NULL);
        copy_value(wanted, s, sizeof wanted);
        (*env)->ReleaseStringUTFChars(env, model, s);
    }
    unsigned char *y = malloc((size_t) w * h);
    if (!y) return 0;
    (*env)->GetByteArrayRegion(env, data, 0, w * h, (jbyte *) y);
    unsigned int *sum = integral(y, w, h);
    free(y);
    if (!sum) return 0;

    pthread_mutex_lock(&lock);
    Matcher *m = MATCHER(handle, type);
    Gallery *gal = m ? GALLERY(m->gallery) : NULL;
    int algo = gal ? (type == T_RECOGNIZER ? gal->recog_algo : gal->track_algo) : 0;
    Match match = {-1, -1.0f, 0, 0, 0};
    float threshold = m ? m->threshold : 1.0f, keep = 0;
    int filter = 0;
    char found_id[128] = "";
    if (gal && gal->realized && algo != 0) {
        if (type == T_TRACKER) {
            for (int k = 0; k < gal->count; k++)
                if (strcmp(gal->targets[k].id, wanted) == 0) only = k;
        }
        if (type == T_RECOGNIZER || only >= 0) match = find_target(gal, m, sum, w, h, only);
        if (match.target >= 0) memcpy(found_id, gal->targets[match.target].id, sizeof found_id);
        filter = m->filter_type;
        keep = m->filter_strength;
    }
    pthread_mutex_unlock(&lock);
    free(sum);

    int found = match.target >= 0 && match.score >= threshold;
    set_int(env, out, c, "state", found ? 1 : 0);
    if (!found) return 0;
    float pose[16];
    pose_of(&match, w, h, pose);
    if (type == T_TRACKER && filter != 0 && old[15] == 1.0f) {
        for (int i = 12; i < 15; i++) pose[i] = keep * old[i] + (1 - keep) * pose[i];
    }
    (*env)->SetFloatArrayRegion(env, poseArray, 0, 16, pose);
    (*env)->SetIntField(env, out, idField, match.target);
    set_int(env, out, c, "isTracking", type == T_TRACKER ? 1 : 0);
    set_int(env, out, c, "sourceType", 0);
    if (type == T_RECOGNIZER) {
        jstring id = (*env)->NewStringUTF(env, found_id);
        (*env)->SetObjectField(env, out, modelField, id);
    }
    return 1;
}

JNI(jint, recognizeSingle, jlong r, jbyteArray data, jint w, jint h, jobject out) {
    return process(env, r, T_RECOGNIZER, data, w, h, out);
}

JNI(jint, trackSingle, jlong t, jbyteArray data, jint w, jint h, jobject out) {
    return process(env, t, T_TRACKER, data, w, h, out);
}

/* ---------------------------------------------------------------- game */

static double now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

JNI(void, setResourcePath, jstring path) {
    if (path == NULL) return;
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&lock);
    free(resource_path);
    resource_path = strdup(s);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, path, s);
}

/* Loads game.cfg from the resource path; the defaults stand for what it leaves out. */
static void load_model(Game *g) {
    g->hotspots = 3;
    g->wheel_ms = 12000;
    g->frame_ms = 6000;
    g->brake_ms = 4000;
    g->energy_ms = 4000;
    g->loaded = 1;
    if (!resource_path) return;
    size_t len = strlen(resource_path) + sizeof "/game.cfg";
    char *path = malloc(len);
    if (!path) return;
    snprintf(path, len, "%s/game.cfg", resource_path);
    char *text = read_file(path);
    free(path);
    for (char *line = text; line && *line; line = strchr(line, '\n') ? strchr(line, '\n') + 1 : NULL) {
        if (strncmp(line, "hotspots=", 9) == 0) g->hotspots = atoi(line + 9);
        else if (strncmp(line, "wheel_ms=", 9) == 0) g->wheel_ms = atof(line + 9);
        else if (strncmp(line, "frame_ms=", 9) == 0) g->frame_ms = atof(line + 9);
        else if (strncmp(line, "brake_ms=", 9) == 0) g->brake_ms = atof(line + 9);
        else if (strncmp(line, "energy_ms=", 10) == 0) g->energy_ms = atof(line + 10);
    }
    if (g->hotspots < 1) g->hotspots = 1;
    free(text);
}

JNI(jlong, createGame) {
    pthread_mutex_lock(&lock);
    Game *g = (Game *) add_object(sizeof(Game), T_GAME, 0);
    if (g) {
        g->speed = 1.0f;
        g->visible = 1;
        g->frame_playing = -1;
        g->wheel_enabled = 1;
    }
    pthread_mutex_unlock(&lock);
    return g ? g->o.handle : 0;
}

/* Runs body on the game with the lock held, then makes the up-calls it queued. */
#define WITH_GAME(h, body) do { \
        UpCalls up = {{{0, 0}}, 0}; \
        pthread_mutex_lock(&lock); \
        Game *g = GAME(h); \
        if (g) { body; } \
        pthread_mutex_unlock(&lock); \
        deliver(env, &up); \
    } while (0)

JNI(void, addGame, jlong h) { WITH_GAME(h, load_model(g)); }
JNI(void, gameRun, jlong h) { WITH_GAME(h, g->last_ms = 0; g->paused = 0); }
JNI(void, pauseGame, jlong h) { WITH_GAME(h, g->paused = 1); }
JNI(void, resumeGame, jlong h) { WITH_GAME(h, g->paused = 0; g->last_ms = 0); }
JNI(void, setViewSize, jlong h, jint w, jint vh) { WITH_GAME(h, g->view_w = w; g->view_h = vh); }
JNI(void, setAnimationSpeed, jlong h, jfloat speed) { WITH_GAME(h, if (speed > 0) g->speed = speed); }
JNI(void, controlEvent, jlong h, jboolean click, jboolean wheel) {
    WITH_GAME(h, g->click_enabled = click; g->wheel_enabled = wheel);
}
JNI(void, hideGame, jlong h) { WITH_GAME(h, g->visible = 0; g->wheel_session = 0; g->anim = ANIM_NONE); }

JNI(void, destroyGame, jlong h) {
    pthread_mutex_lock(&lock);
    Object *o = find(h, T_GAME);
    if (o) free_object(o);
    pthread_mutex_unlock(&lock);
}

static void start_anim(Game *g, int anim, double length) {
    g->anim = anim;
    g->anim_elapsed = 0;
    g->anim_length = length;
}

/* Shows model 1 (home), 2 (control and energy) or 3 (intro); the model is loaded first if need be. */
JNI(void, showMode, jlong h, jint code) {
    WITH_GAME(h,
        if (!g->loaded) load_model(g);
        g->visible = 1;
        g->wheel_session = 0;
        g->frame_playing = -1;
        g->anim = ANIM_NONE;
        g->mode = code;
        push(&up, UP_MODEL, 0));
}

JNI(void, showInitStatus, jlong h) {
    WITH_GAME(h, g->mode = 1; g->visible = 1; g->wheel_session = 0; g->anim = ANIM_NONE);
}

JNI(void, playWheelAnimation, jlong h) {
    WITH_GAME(h, g->visible = 1; g->wheel_session = 1; start_anim(g, ANIM_WHEEL, g->wheel_ms));
}
JNI(void, playBrakeAnimation, jlong h) { WITH_GAME(h, start_anim(g, ANIM_BRAKE, g->brake_ms)); }
JNI(void, playEnergyAnimation, jlong h) { WITH_GAME(h, start_anim(g, ANIM_ENERGY, g->energy_ms)); }

JNI(void, skipAnimation, jlong h) {
    WITH_GAME(h,
        if (g->anim == ANIM_WHEEL) push(&up, UP_RESUME, 0);
        g->anim = ANIM_NONE);
}

/* Puts the model back; with pause the running animation stops too. */
JNI(void, resetModel, jlong h, jboolean pause) {
    WITH_GAME(h,
        if (pause && g->anim == ANIM_WHEEL) push(&up, UP_RESUME, 0);
        if (pause) g->anim = ANIM_NONE);
}

/* x, y in view pixels, action as MotionEvent's (0 down, 1 up); a tap is an up near its down. */
JNI(void, touchEvent, jlong h, jint x, jint y, jint action) {
    WITH_GAME(h,
        if (action == 0) {
            g->down_x = x;
            g->down_y = y;
        } else if (action == 1 && abs(x - g->down_x) < 24 && abs(y - g->down_y) < 24 && g->visible) {
            if (g->mode == 1 && g->wheel_session && !g->wheel_enabled) {
                int width = g->view_w > 0 ? g->view_w : 1;
                int spot = 1 + x * g->hotspots / width;
                push(&up, UP_TOUCH, spot < 1 ? 1 : spot > g->hotspots ? g->hotspots : spot);
            } else if (g->mode == 3 && g->frame_playing < 0) {
                g->frame_playing = g->next_frame;
                g->next_frame = (g->next_frame + 1) % 3;
                g->frame_elapsed = 0;
                push(&up, UP_PLAY_FRAME, g->frame_playing);
            }
        });
}

/* Advances the clocks by the time since the last frame. */
JNI(void, gameFrame, jlong h) {
    WITH_GAME(h,
        double now = now_ms();
        double dt = g->last_ms > 0 ? now - g->last_ms : 0;
        g->last_ms = now;
        if (!g->paused) {
            if (g->anim != ANIM_NONE) {
                g->anim_elapsed += dt * g->speed;
                if (g->anim_elapsed >= g->anim_length) {
                    if (g->anim == ANIM_WHEEL) push(&up, UP_RESUME, 0);
                    g->anim = ANIM_NONE;
                }
            }
            if (g->frame_playing >= 0) {
                g->frame_elapsed += dt;
                if (g->frame_elapsed >= g->frame_ms) {
                    push(&up, UP_FINISH_FRAME, g->frame_playing);
                    g->frame_playing = -1;
                }
            }
        });
}

/* The camera picture: kept, not drawn (there is no GL here). */
JNI(void, bindTextureOutGame, jlong h, jint target, jint texture) { WITH_GAME(h, g->bound_tex = texture); }
JNI(void, addCameraLabel, jlong h, jint type, jint w, jint lh, jint yTex, jint uvTex) {
    WITH_GAME(h, g->label_type = type; g->label_w = w; g->label_h = lh; g->y_tex = yTex; g->uv_tex = uvTex);
}
JNI(void, switchCameraLabel, jlong h, jboolean on) { WITH_GAME(h, g->label_on = on); }
JNI(void, setCameraProjectionMatrix, jlong h, jfloatArray m) {
    float values[16];
    if (m == NULL || (*env)->GetArrayLength(env, m) < 16) return;
    (*env)->GetFloatArrayRegion(env, m, 0, 16, values);
    WITH_GAME(h, memcpy(g->projection, values, sizeof values));
}

/* ---------------------------------------------------------------- camera model */

/* A pinhole camera for frames of this size, about 53 degrees across. */
JNI(void, getCalibInfo, jint w, jint h) {
    if (w <= 0 || h <= 0) return;
    pthread_mutex_lock(&lock);
    calib_w = w;
    calib_h = h;
    calib_fx = calib_fy = w;
    calib_cx = w / 2.0;
    calib_cy = h / 2.0;
    pthread_mutex_unlock(&lock);
}

/* The GL projection of that camera, column-major, into out[16]. */
JNI(void, getGlProject, jfloat near, jfloat far, jfloatArray out) {
    float p[16] = {0};
    if (out == NULL || (*env)->GetArrayLength(env, out) < 16 || far <= near) return;
    pthread_mutex_lock(&lock);
    p[0] = (float) (2 * calib_fx / calib_w);
    p[5] = (float) (2 * calib_fy / calib_h);
    p[8] = (float) (1 - 2 * calib_cx / calib_w);
    p[9] = (float) (2 * calib_cy / calib_h - 1);
    pthread_mutex_unlock(&lock);
    p[10] = -(far + near) / (far - near);
    p[11] = -1;
    p[14] = -2 * far * near / (far - near);
    (*env)->SetFloatArrayRegion(env, out, 0, 16, p);
}
