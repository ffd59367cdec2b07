/*
 * Builds a race course on a square grid and runs a race between the player's robot car and
 * computer-driven robots on it. The constructor lays out ground, sky, start and finish pieces and
 * the robot pool, then calls the subclass's makeTrack, whose make calls each place one piece and
 * move a grid cursor (gridx, gridy, gridz, rotation) so the next piece joins the last. Sensors on
 * each piece carry a ContenderBehavior that steers computer robots toward the lane and records how
 * far round the lap each robot has got; updateContenderSpeeds turns that progress into thrust,
 * speeding up robots behind the player and slowing those ahead. Race state such as racing, lap,
 * finishPosition and nitro is shared by physics callbacks, timer threads and the input handler. A
 * race runs RaceAction, countDown, startRacing, the finish line, then stopRacing and resetRace.
 */
package com.dralevia.racetherobots.tracks;

import com.dralevia.myworld.FastMath;
import com.dralevia.myworld.android.AndroidClientModel;
import com.dralevia.myworld.android.Pause2Action;
import com.dralevia.myworld.client.model.ClientModelChangedEvent;
import com.dralevia.myworld.model.NewPhysicsThread;
import com.dralevia.myworld.model.PhysicsThread;
import com.dralevia.myworld.model.WWAction;
import com.dralevia.myworld.model.WWAnimation;
import com.dralevia.myworld.model.WWBehavior;
import com.dralevia.myworld.model.WWBox;
import com.dralevia.myworld.model.WWColor;
import com.dralevia.myworld.model.WWCylinder;
import com.dralevia.myworld.model.WWMesh;
import com.dralevia.myworld.model.WWObject;
import com.dralevia.myworld.model.WWSimpleShape;
import com.dralevia.myworld.model.WWSphere;
import com.dralevia.myworld.model.WWUser;
import com.dralevia.myworld.model.WWVector;
import com.dralevia.myworld.model.WWWorld;
import com.dralevia.racetherobots.powerups.BasePowerup;
import com.dralevia.racetherobots.powerups.Grease;
import com.dralevia.racetherobots.powerups.Magnet;
import com.dralevia.racetherobots.powerups.Nitro;
import com.dralevia.racetherobots.powerups.Photon;
import com.dralevia.racetherobots.powerups.SonicBoom;
import com.dralevia.racetherobots.powerups.TimeWarp;
import com.dralevia.racetherobots.robots.BaseRobot;
import com.dralevia.racetherobots.robots.Robot1;
import com.dralevia.racetherobots.robots.Robot2;
import com.dralevia.racetherobots.robots.Robot3;
import com.dralevia.racetherobots.robots.Robot4;
import com.dralevia.racetherobots.robots.Robot5;
import com.dralevia.racetherobots.robots.Robot6;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Abstract world for one track: a subclass supplies makeTrack, which the constructor calls once
 * the grid cursor has been set to the start cell and the robots have been placed.
 */
public abstract class BaseRaceWorld extends WWWorld {

    /**
     * Six robots exist in all; the contender limit is one less, so once the avatar has taken its
     * robot the pool still holds enough robots for the largest field of contenders.
     */
    public final static int MAX_ROBOTS = 6;
    public final static int MAX_CONTENDERS = 5;

    /**
     * Shared client model used throughout for camera control, sounds, alerts, scores, vibration
     * and the status line.
     */
    public final AndroidClientModel clientModel = AndroidClientModel.getClientModel();
    /**
     * Pool of robots not in the race: getRobot removes one and activates it, and makeContenders
     * puts the previous contenders back before it draws new ones.
     */
    public ArrayList<BaseRobot> robots;
    /**
     * Computer-driven entrants for the current race; makeContenders rebuilds the list and
     * resetRace rebuilds it again before each race.
     */
    public ArrayList<Contender> contenders;

    /**
     * Thrust tables returned by getMoveYThrust: the first rises step by step without nitro, the
     * second is a flat 64 in every slot while nitro is active.
     */
    private final static float[] nonNitroThrust = { 2, 3, 4, 6, 8, 12, 18, 27, 32 };
    private final static float[] nitroThrust = { 64, 64, 64, 64, 64, 64, 64, 64, 64 };

    /**
     * GRIDHEIGHT is the world z distance between two gridz levels, and GRIDSIZE is the side of one
     * grid cell in world units; cell (gx, gy) is centred at (gx*80 - 40, -gy*80 + 40).
     */
    public final static float GRIDHEIGHT = 14.1f;
    public final static float GRIDSIZE = 80.0f;
    final static float ASPHALT_SHININESS = 0.1f;
    public final static float GUIDE_WALL_TRANSPARENCY = 1.0f;

    /**
     * Number of laps in a race. The avatar's first crossing of the finish line after the start
     * counts as starting lap 1, so the race ends on crossing number MAX_LAPS + 1 (the fourth with
     * 3 laps).
     */
    public int MAX_LAPS = 3;
    /**
     * Avatar's current lap: 0 on the grid, raised by FinishLineBehavior at each crossing, and also
     * used by updateContenderSpeeds to make contenders faster in later laps.
     */
    public int lap;
    /**
     * Next finishing place to hand out. resetRace sets it to 1, and each contender that finishes
     * takes the value and raises it, so when the avatar finishes it holds the avatar's own place;
     * with two contenders already home it is 3.
     */
    public int finishPosition;

    /**
     * With demo set, the avatar joins the contender list and is steered like a computer robot;
     * with assist set (and no demo), sensors add a small steering nudge to the player's own
     * steering.
     */
    public boolean demo = false;
    public boolean assist = true;

    /**
     * Robot the player drives; null in customize mode, where no race is set up.
     */
    public final BaseRobot avatar;
    /**
     * Holds the steering state used for assisted steering of the avatar; it is created only when
     * assist is on and demo is off.
     */
    public Contender avatarContender;
    /**
     * Buttons shown for the avatar and for the world; worldActions is built once, on the first
     * call to getWorldActions.
     */
    public WWAction[] avatarActions;
    WWAction[] worldActions;

    /**
     * racing runs from startRacing to stopRacing and gates most behaviors; raceStarted is cleared
     * by startRacing and set once the avatar touches the start curtain.
     */
    public boolean racing;
    public boolean raceStarted;
    /**
     * Start and finish times in world time; their difference is the race time shown and scored.
     */
    public long raceStartTime;
    public long raceFinishTime;

    /**
     * Nitro state. nitroTime is taken from the wall clock, not world time, and timerEvent ends
     * nitro once nitroDuration (3000 ms) has passed since it.
     */
    public boolean nitro;
    public boolean nitroUsed = true;
    public int nitroDuration = 3000;
    public long nitroTime;
    /**
     * Effect flags read by updateContenderSpeeds and by the robot shake in getAnimatedRotation;
     * this class only reads them.
     */
    public boolean warping;
    public boolean booming;

    /**
     * Steering lookup table, built on the first call to getMoveXTurn and reused after that.
     */
    private float[] turn = null;

    /**
     * True while the avatar is airborne; controller then ignores input, and landing reapplies the
     * last input.
     */
    public boolean avatarCatchingAir;
    /**
     * Ground mesh whose points flattenPoint lowers under each piece, and sky sphere; the ground is
     * named "ground" so that driving on it counts as off road.
     */
    public WWMesh ground;
    WWSimpleShape sky;

    /**
     * Powerups placed by makePowerup; resetRace drops each one again at the start of every race.
     */
    public ArrayList<BasePowerup> powerups;

    /**
     * Next index for a track sensor. Pieces are numbered in the order makeTrack builds them, so
     * the index grows along the lap and serves as a robot's progress within a lap.
     */
    int sensorNumber = 0;
    /**
     * Start cell of the grid cursor, kept so that resetRace and makeContenders can find the start
     * line again after makeTrack has moved the cursor.
     */
    int startGridx;
    int startGridy;
    /**
     * Grid cursor used while building: cell coordinates, height level and heading 0 to 3, moved by
     * moveForward, moveUp, moveDown, turnLeft and turnRight.
     */
    int gridx;
    int gridy;
    int gridz;
    int rotation;
    public int trackNumber;

    /**
     * Leaderboard id passed to the new-record alert on tracks up to 12; this class never assigns
     * it.
     */
    String leaderboardId;

    /**
     * Render groups taken from getNextGroup in the constructor, shared by all pieces of the same
     * kind.
     */
    int straightTrackGroup;
    int straightWallGroup;
    int curveTrackGroup;
    int curveInnerWallGroup;
    int curveOuterWallGroup;
    /**
     * Checkered finish stripe, a phantom box that is only drawn; the separate finish curtain
     * carries the lap logic.
     */
    public final WWSimpleShape finish;
    /**
     * Value of lastObjectIndex just before makeTrack runs, marking where the track objects begin
     * in the object list.
     */
    int preTrackObjectCount;

    /**
     * This represents a contender
     */
    public class Contender {
        /**
         * Place this contender finished in; stays 0 until it has made MAX_LAPS + 1 finish
         * crossings.
         */
        public int finishPosition;
        public int contenderStraight;
        /**
         * Finish crossings made by this contender; the lap field on its robot is raised separately
         * at the same crossing.
         */
        public int contenderLap;
        public BaseRobot robot;

        /**
         * Sensor behavior that last steered this contender.
         */
        public ContenderBehavior trackBehavior;
        /**
         * Previous steering sample. lastTrackObject, lastTrackOffset and lastTrackTime are used to
         * compute delta, and delta is only computed while the robot stays on the same sensor
         * object.
         */
        public WWObject lastTrackObject;
        public float lastTrackOffset;
        public long lastTrackTime;
        /**
         * lastA is the smoothed steering value carried from sample to sample; lastDelta is the
         * last clamped change in offset.
         */
        public float lastA;
        public float lastDelta;
        public long time;
    }

    /**
     * Car position related to track behavior
     */
    public class ContenderBehavior extends WWBehavior {
        /**
         * number is the sensor's progress index; type selects the offset formula; x and y are the
         * lane centre line (straights) or the curve centre (curves); radius is used only by
         * curves.
         */
        int number, type;
        float x, y, radius;
        /**
         * The four straight types use the same values as the cursor rotation, so straight pieces
         * pass rotation itself as the type.
         */
        public static final int HORIZONTAL_RIGHT = 0;
        public static final int VERTICAL_UP = 1;
        public static final int HORIZONTAL_LEFT = 2;
        public static final int VERTICAL_DOWN = 3;
        public static final int CURVE_LEFT = 4;
        public static final int CURVE_RIGHT = 5;

        /**
         * Stores the sensor's index and geometry; addContenderSensor numbers sensors in the order
         * the track is built.
         */
        public ContenderBehavior(int number, int type, float x, float y, float radius) {
            this.number = number;
            this.type = type;
            this.x = x;
            this.y = y;
            this.radius = radius;
        }

        /**
         * Sliding, stopping a slide and colliding all route to handleContender, so steering is
         * refreshed on any contact with the sensor.
         */
        @Override
        public boolean slideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
            handleContender(object, nearObject, proximity);
            return true;
        }

        @Override
        public boolean stopSlideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
            handleContender(object, nearObject, proximity);
            return true;
        }

        @Override
        public boolean collideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
            handleContender(object, nearObject, proximity);
            return true;
        }

        /**
         * Sets the robot's progress index, then steers it toward the lane. Computer robots, and
         * the avatar in demo mode, have their angular momentum replaced outright; the assisted
         * avatar only gets a quarter of the correction added to its own turning.
         */
        private void handleContender(WWObject object, WWObject nearObject, WWVector proximity) {
            if (nearObject instanceof BaseRobot) {
                BaseRobot robot = (BaseRobot) nearObject;
                // The avatar's progress index changes only when it reaches a new sensor, and that
                // is when contender speeds are recomputed, since each contender's speed depends on
                // being ahead of or behind the avatar.
                if (robot == avatar && robot.number != number) {
                    robot.number = number;
                    updateContenderSpeeds();
                } else {
                    robot.number = number;
                }

                // The first branch steers contenders, and the avatar in demo mode; the else-if
                // branch covers the player's avatar when assist is on.
                if (robot != avatar || demo) {
                    // Locks the world, the same monitor that resetRace and updateContenderSpeeds
                    // use, so the contender list is not rebuilt while it is walked here.
                    synchronized (BaseRaceWorld.this) {
                        for (int i = 0; i < contenders.size(); i++) {
                            Contender contender = contenders.get(i);
                            if (robot == contender.robot) {
                                // While no race is running, contenders get no turning at all.
                                if (racing) {
                                    // A robot that has been hit is left to its hit animation and
                                    // is not steered.
                                    if (!contender.robot.hit) {
                                        WWVector position = robot.getPosition();
                                        float offset = 0;
                                        synchronized (robot) {
                                            // Offset is the signed distance from the lane. On
                                            // straights only the coordinate across the track
                                            // counts: y for horizontal types, x for vertical ones.
                                            // On curves it is distance from the centre minus
                                            // radius, with the sign flipped for right curves. For
                                            // example, HORIZONTAL_RIGHT with y 100 and the robot
                                            // at y 102 gives offset 2.
                                            if (type == HORIZONTAL_RIGHT) {
                                                offset = position.y - y;
                                            } else if (type == VERTICAL_UP) {
                                                offset = position.x - x;
                                            } else if (type == HORIZONTAL_LEFT) {
                                                offset = y - position.y;
                                            } else if (type == VERTICAL_DOWN) {
                                                offset = x - position.x;
                                            } else if (type == CURVE_LEFT) {
                                                offset = (float) Math.sqrt((position.x - x) * (position.x - x) + (position.y - y) * (position.y - y)) - radius;
                                            } else if (type == CURVE_RIGHT) {
                                                offset = radius - (float) Math.sqrt((position.x - x) * (position.x - x) + (position.y - y) * (position.y - y));
                                            }
                                            float delta = 0;
                                            // delta is the change in offset times the elapsed
                                            // world time since the last sample, clamped to [-4,
                                            // 4]; 0.5 over 10 ms gives 5, clamped to 4. A
                                            // different sensor gives no previous sample, so delta
                                            // stays 0.
                                            if (object == contender.lastTrackObject) {
                                                delta = Math.min(Math.max((offset - contender.lastTrackOffset) * (getWorldTime() - contender.lastTrackTime), -4), 4);
                                            }
                                            // Correction scales with speed, so a stopped robot
                                            // gets no turn. On curves it is zero at offset -10
                                            // (left) or +10 (right), that is 30 units from a
                                            // centre with radius 40. On straights it aims at
                                            // offset 0 with a factor robot.number / 4 + 1, using
                                            // integer division, so sensors 0 to 3 give 1 and 4 to
                                            // 7 give 2.
                                            float vl = robot.getVelocity().length();
                                            float a;
                                            if (type == CURVE_LEFT) {
                                                a = vl * (1.0f * delta + 0.25f * (10 + offset));
                                            } else if (type == CURVE_RIGHT) {
                                                a = vl * (1.0f * delta + 0.25f * (offset - 10));
                                            } else {
                                                // Worked example: delta 4, offset 2, speed 20,
                                                // sensor 5 gives (1 + 0.02) * 20 * 2 = 40.8; with
                                                // lastA at 0 the smoothing below yields 10.2.
                                                a = (0.25f * delta + 0.01f * offset) * vl * (robot.number / 4 + 1);
                                            }
                                            // Exponential smoothing that keeps three quarters of
                                            // the old value and adds a quarter of the new one,
                                            // damping the steering between samples.
                                            contender.lastA = (3 * contender.lastA + a) / 4;
                                            robot.setAMomentum(new WWVector(0, 0, contender.lastA));
                                            contender.lastDelta = delta;
                                            // Saves this sample so the next contact can compute
                                            // delta, and records which sensor last steered the
                                            // contender.
                                            contender.lastTrackObject = object;
                                            contender.lastTrackOffset = offset;
                                            contender.lastTrackTime = getWorldTime();
                                            contender.trackBehavior = this;
                                        }
                                    }
                                } else {
                                    // Outside a race the contender's angular momentum is cleared.
                                    contender.robot.setAMomentum(new WWVector(0, 0, 0));
                                }
                            }
                        }
                    }
                } else if (assist) {
                    // Same offset and correction as for contenders, using avatarContender's own
                    // state, so the player's car keeps its own smoothing history.
                    Contender contender = avatarContender;
                    WWVector position = robot.getPosition();
                    float offset = 0;
                    synchronized (robot) {
                        if (type == HORIZONTAL_RIGHT) {
                            offset = position.y - y;
                        } else if (type == VERTICAL_UP) {
                            offset = position.x - x;
                        } else if (type == HORIZONTAL_LEFT) {
                            offset = y - position.y;
                        } else if (type == VERTICAL_DOWN) {
                            offset = x - position.x;
                        } else if (type == CURVE_LEFT) {
                            offset = (float) Math.sqrt((position.x - x) * (position.x - x) + (position.y - y) * (position.y - y)) - radius;
                        } else if (type == CURVE_RIGHT) {
                            offset = radius - (float) Math.sqrt((position.x - x) * (position.x - x) + (position.y - y) * (position.y - y));
                        }
                        float delta = 0;
                        if (object == contender.lastTrackObject) {
                            delta = Math.min(Math.max((offset - contender.lastTrackOffset) * (getWorldTime() - contender.lastTrackTime), -4), 4);
                        }
                        float vl = robot.getVelocity().length();
                        float a;
                        if (type == CURVE_LEFT) {
                            a = vl * (1.0f * delta + 0.25f * (10 + offset));
                        } else if (type == CURVE_RIGHT) {
                            a = vl * (1.0f * delta + 0.25f * (offset - 10));
                        } else {
                            a = (0.25f * delta + 0.01f * offset) * vl * (robot.number / 4 + 1);
                        }
                        // Adds a quarter of the smoothed correction to the avatar's existing
                        // angular momentum rather than replacing it, so the player's steering
                        // stays in charge.
                        contender.lastA = (3 * contender.lastA + a) / 4;
                        WWVector aMomentum = robot.getAMomentum();
                        robot.setAMomentum(new WWVector(0, 0, aMomentum.z + 0.25f * contender.lastA));
                        contender.lastDelta = delta;
                        contender.lastTrackObject = object;
                        contender.lastTrackOffset = offset;
                        contender.lastTrackTime = getWorldTime();
                        contender.trackBehavior = this;
                    }
                }
            }
        }
    }

    /**
     * Car physics and animation behavior
     */
    public class CarBehavior extends WWAnimation {
        /**
         * lastImpactHeight is the z of the last surface contact. lastSwag is the smoothed body
         * lean. catchingAir is set when contact ends and cleared on landing, and catchingAirCount
         * counts 100 ms ticks spent in the air.
         */
        float lastImpactHeight;
        float lastSwag;
        boolean catchingAir;
        int catchingAirCount;
        /**
         * Engine sound name and base volume; timerEvent scales both the volume and the pitch with
         * speed.
         */
        public String sound = "car";
        public float volume = 0.2f;

        /**
         * Parts of one robot's car driven by this behavior. wheel1 and wheel4 are null-checked
         * before use, so a car built without wheels skips the wheel effects.
         */
        BaseRobot robot;
        WWObject car, wheel1, wheel2, wheel3, wheel4;
        WWObject shadow;
        /**
         * Scales how far the body leans with turning speed in getAnimatedRotation.
         */
        float sway;

        public CarBehavior(BaseRobot robot, WWObject car, WWObject wheel1, WWObject wheel2, WWObject wheel3, WWObject wheel4, WWObject shadow, float sway) {
            this.robot = robot;
            this.car = car;
            this.wheel1 = wheel1;
            this.wheel2 = wheel2;
            this.wheel3 = wheel3;
            this.wheel4 = wheel4;
            this.shadow = shadow;
            this.sway = sway;
        }

        /**
         * Runs every 100 ms for each car: airborne bookkeeping, engine and skid sounds, wheel
         * texture scrolling, nitro expiry, and the avatar's status line. It then reschedules
         * itself.
         */
        @Override
        public boolean timerEvent() {
            // While airborne, the avatar's forced motion is zeroed so input cannot push it in the
            // air; avatarCatchingAir also makes controller ignore input until landing.
            if (catchingAir) {
                catchingAirCount++;
                if (robot == avatar) {
                    clientModel.forceAvatar(0, 0, 0, 0, 0);
                    avatarCatchingAir = true;
                }
            } else {
                if (robot == avatar) {
                    avatarCatchingAir = false;
                }
            }
            // The avatar's engine gets volume 0.2 * (0.2 + 0.01 v) and pitch 0.2 * sqrt(v); at v =
            // 25 that is volume 0.09 and pitch 1.0.
            if (robot == avatar) {
                float vel = robot.getVelocity().length();
                float rev = (float) Math.sqrt(vel) * 0.2f;
                car.setSound(sound, volume * (0.2f + 0.01f * vel), rev);
            } else {
                // For other physical robots the volume grows with speed, and the pitch uses dvel =
                // (10 + |unit relative velocity - direction from avatar|) * v / 10. A robot moving
                // straight away gives a difference of 0 and pitch 0.02 v; one coming straight at
                // the avatar gives 2 and pitch 0.024 v.
                if (robot.isPhysical()) {
                    WWVector relativeDirection = robot.getPosition().subtract(avatar.getPosition()).normalize();
                    WWVector relativeVelocity = robot.getVelocity().subtract(avatar.getVelocity());
                    float vel = robot.getVelocity().length();
                    float dvel = (10 + relativeVelocity.normalize().subtract(relativeDirection).length()) * vel / 10;
                    car.setSound(sound, volume * (1 + vel / 10f), 0.02f * dvel);
                } else {
                    // Robots parked outside the race are not physical and are silenced.
                    car.setSound(sound, 0, 0);
                }
            }

            // The skid sound plays when angular momentum times speed exceeds 4000 (0.02 * 200000);
            // a turn momentum of 100 at speed 50 gives 5000 and plays it.
            float hr = robot.getAMomentum().length();
            float hv = robot.getVelocity().length();
            float slideVol = hr * hv / 200000f;
            if (wheel4 != null) {
                if (slideVol > 0.02f) {
                    wheel4.setSound("carSlide", volume / 2, 1);
                } else {
                    wheel4.setSound("carSlide", 0, 0);
                }
            }

            // Wheel textures scroll with speed: layer 3 at -0.1 v, and layers 1 and 2 at twice
            // that in opposite directions if layer 1 has a texture. Below speed 1 everything
            // stops.
            if (wheel1 != null) {
                if (hv > 1) {
                    float r = 0.1f * hv;
                    wheel1.setTextureVelocityX(3, -r);
                    wheel2.setTextureVelocityX(3, -r);
                    wheel3.setTextureVelocityX(3, -r);
                    wheel4.setTextureVelocityX(3, -r);
                    if (wheel1.getTextureURL(1) != null) {
                        wheel1.setTextureVelocityX(1, -2 * r);
                        wheel2.setTextureVelocityX(1, -2 * r);
                        wheel3.setTextureVelocityX(1, -2 * r);
                        wheel4.setTextureVelocityX(1, -2 * r);
                        wheel1.setTextureVelocityX(2, 2 * r);
                        wheel2.setTextureVelocityX(2, 2 * r);
                        wheel3.setTextureVelocityX(2, 2 * r);
                        wheel4.setTextureVelocityX(2, 2 * r);
                    }
                } else {
                    wheel1.setTextureVelocityX(3, 0);
                    wheel2.setTextureVelocityX(3, 0);
                    wheel3.setTextureVelocityX(3, 0);
                    wheel4.setTextureVelocityX(3, 0);
                    if (wheel1.getTextureURL(1) != null) {
                        wheel1.setTextureVelocityX(1, 0);
                        wheel2.setTextureVelocityX(1, 0);
                        wheel3.setTextureVelocityX(1, 0);
                        wheel4.setTextureVelocityX(1, 0);
                        wheel1.setTextureVelocityX(2, 0);
                        wheel2.setTextureVelocityX(2, 0);
                        wheel3.setTextureVelocityX(2, 0);
                        wheel4.setTextureVelocityX(2, 0);
                    }
                }
            }

            // Nitro expiry is checked on the timer tick of every car, so whichever car ticks first
            // after 3000 ms ends it. controller(0, 0) then reapplies thrust without the nitro
            // multiplier, with input reset to neutral until the next controller call.
            if (nitro && System.currentTimeMillis() > nitroTime + nitroDuration) {
                nitro = false;
                controller(0, 0);
            }
            // Only the avatar's behavior writes the status line. Speed shows as v * 3.6 (60 * 60 /
            // 1000), so 20 units per second reads 72 kph; before the race the line shows zeros.
            if (robot == avatar) {
                if (racing) {
                    long millis = getWorldTime() - raceStartTime;
                    String timeString = formatTime(millis);
                    setStatus("Time: " + timeString + "  Speed: " + (int) (60f * hv * 60f / 1000) + "kph  Lap: " + lap + " of " + MAX_LAPS);
                    clientModel.fireClientModelChanged(ClientModelChangedEvent.EVENT_TYPE_WWMODEL_UPDATED);
                } else {
                    String timeString = formatTime(0);
                    setStatus("Time: " + timeString + "  Speed: 0kph  Lap: 0 of " + MAX_LAPS);
                    clientModel.fireClientModelChanged(ClientModelChangedEvent.EVENT_TYPE_WWMODEL_UPDATED);
                }
            }

            // Schedules the next tick; timerEvent runs again 100 ms later.
            setTimer(100);
            return true;
        }

        /**
         * Adds visual-only offsets: wheels jiggle vertically by up to 0.0005 per unit of speed,
         * and the shadow drops and shifts with air time and heading.
         */
        @Override
        public void getAnimatedPosition(WWObject object, WWVector position, long time) {
            if (object == wheel1 || object == wheel2 || object == wheel3 || object == wheel4) {
                float vel = robot.getVelocity().length() * 0.5f;
                position.z += FastMath.random(-0.001f * vel, 0.001f * vel);
            } else if (object == shadow) {
                WWVector r = robot.getRotation();
                // jumpHeight = catchingAirCount * 10 - 0.05, so it is -0.05 on the ground and 9.95
                // after one tick in the air. The shadow shifts along the heading by (0.75 +
                // jumpHeight) / 4, which is 0.175 on the ground; 0.017453292 converts degrees to
                // radians.
                float jumpHeight = (catchingAirCount / 0.1f - 0.05f);
                position.z += (-jumpHeight / 2 + 0.01f * FastMath.max(FastMath.abs(r.x), FastMath.abs(r.y)));
                position.y += (0.75f + jumpHeight) / 4 * FastMath.cos(-0.017453292f * r.z);
                position.x += (0.75f + jumpHeight) / 4 * FastMath.sin(-0.017453292f * r.z);
            }
        }

        /**
         * Adds visual-only rotation: a spin after a photon hit, random shaking during a sonic boom
         * for every car but the avatar, and otherwise a lean into turns. The avatar's front wheels
         * also turn with the steering input.
         */
        @Override
        public void getAnimatedRotation(WWObject object, WWVector rotation, long time) {
            if (object == robot) {
                if (robot.hit) {
                    if (robot.hitType.equals("photon")) {
                        // Heading rises by one degree per millisecond since the hit.
                        rotation.z += time - robot.hitTime;
                    }
                } else {
                    if (booming && object != avatar) {
                        rotation.x += FastMath.random(-30, 30);
                        rotation.y += FastMath.random(-30, 30);
                    } else {
                        // Lean is -angularMomentum.z * speed * sway / 100, smoothed five parts old
                        // to one part new so the body settles instead of snapping.
                        WWVector amomentum = object.getAMomentum();
                        float vl = object.getVelocity().length();
                        float a = -amomentum.z * vl * sway / 100f;
                        lastSwag = (5 * lastSwag + a) / 6;
                        rotation.z -= lastSwag;
                    }
                }
            } else if (object == wheel1 || object == wheel3) {
                if (robot == avatar) {
                    // Only wheel1 and wheel3 turn, by a quarter of the last steering input.
                    rotation.x += 0.25f * lastControllerX;
                }
            }
        }

        /**
         * Handles contacts during a race: off-road warnings, falling off the course, landing on a
         * drivable surface, wall hits and car-to-car bumps. Outside a race it does nothing.
         */
        @Override
        public boolean collideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
            if (racing) {
                // Touching the ground mesh shows an off-road warning for the avatar, except on
                // tracks 8 and 16.
                if (nearObject.getName() != null && nearObject.getName().equals("ground")) {
                    if (object == avatar && trackNumber != 8 && trackNumber != 16) {
                        clientModel.flashMessage("Off road!", true);
                    }
                } else if (nearObject.getName() != null && nearObject.getName().equals("deadground")) {
                    if (object == avatar) {
                        stopRacing();
                        playSound("loosingSound", 0.25f);
                        int rc = clientModel.alert("You are off the track!", new String[] { "Retry", "Quit" });
                        if (rc != 0) {
                            clientModel.disconnect();
                            return true;
                        } else {
                            resetRace(false);
                        }
                    }
                }
                // "track", "loop", "jump" and "ground" count as drivable. Landing on one of them
                // clears the air state, reapplies the player's last input, and tilts the car to
                // the surface.
                if (nearObject.getName() != null && (nearObject.getName().equals("track") || nearObject.getName().equals("loop") || nearObject.getName().equals("jump") || nearObject.getName().equals("ground"))) {
                    catchingAir = false;
                    catchingAirCount = 0;
                    if (robot == avatar && avatarCatchingAir) {
                        avatarCatchingAir = false;
                        controller(lastControllerX, lastControllerY);
                    }
                    adjustCarRotation(nearObject, proximity);
                    lastImpactHeight = object.getPosition().z;
                } else if ("wall".equals(nearObject.getName()) && object == avatar) {
                    clientModel.vibrate(100);
                } else if (nearObject.getVelocity().length() > object.getVelocity().length() + 2) {
                    nearObject.setVelocity(nearObject.getVelocity().scale(0.9f));
                    object.setVelocity(object.getVelocity().scale(1.05f));
                    if (nearObject == avatar) {
                        playSound("carCrash", 0.25f);
                        clientModel.vibrate(25);
                    } else if (object == avatar) {
                        playSound("carCrash", 0.25f);
                        clientModel.vibrate(25);
                    } else {
                        nearObject.setRotation(nearObject.getRotation().add(0, 0, FastMath.random(-15, 15)));
                    }
                }
            }
            return true;
        }

        /**
         * Any sliding contact means the car is on something, so the air state is cleared and the
         * last input reapplied. Only drivable surfaces tilt the car.
         */
        @Override
        public boolean slideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
            catchingAir = false;
            catchingAirCount = 0;
            if (robot == avatar && avatarCatchingAir) {
                avatarCatchingAir = false;
                controller(lastControllerX, lastControllerY);
            }
            if (nearObject.getName() != null && (nearObject.getName().equals("track") || nearObject.getName().equals("jump") || nearObject.getName().equals("loop") || nearObject.getName().equals("ground"))) {
                adjustCarRotation(nearObject, proximity);
                lastImpactHeight = object.getPosition().z;
            }
            return true;
        }

        /**
         * A slide ending marks the car airborne, and the avatar's forced motion is zeroed at once.
         */
        @Override
        public boolean stopSlideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
            catchingAir = true;
            if (robot == avatar) {
                clientModel.forceAvatar(0, 0, 0, 0, 0);
            }
            return true;
        }

        /**
         * Tilts the car to match the surface under it, keeping its heading. The horizontal part of
         * the contact normal is projected onto the car's heading, giving pitch (tilt) and roll
         * (lean); 57.29578 converts radians to degrees. An almost vertical normal levels the car.
         */
        private void adjustCarRotation(WWObject nearObject, WWVector proximity) {
            synchronized (nearObject) {
                WWVector robotRotation = robot.getRotation();
                WWVector proxnorm = proximity.normalize();
                // Worked example: normal (0.5, 0, 0.866) with heading -90 gives proxlen 0.5 and
                // angle 0, so tilt = -sin(-pi/2) * 0.5 = 0.5 rad, about 28.6 degrees, and lean =
                // cos(-pi/2) * 0.5 = 0.
                if (FastMath.abs(proxnorm.x) > 0.00001f || FastMath.abs(proxnorm.y) > 0.00001f) {
                    float proxlen = (float) Math.sqrt(proxnorm.x * proxnorm.x + proxnorm.y * proxnorm.y);
                    float bowlangle = (float) Math.atan2(proxnorm.y, proxnorm.x);
                    float tilt = -FastMath.sin((0.017453292f * robotRotation.z) + bowlangle) * proxlen;
                    float lean = FastMath.cos((0.017453292f * robotRotation.z) + bowlangle) * proxlen;
                    robot.setRotation(57.29578f * tilt, 57.29578f * lean, robotRotation.z);
                } else {
                    robot.setRotation(0, 0, robotRotation.z);
                }
            }
        }
    }

    /**
     * Finish line behavior
     */
    public class FinishLineBehavior extends WWBehavior {
        /**
         * Name of the first contender to finish, used in the losing dialog.
         */
        String winner;

        /**
         * A slide through the finish curtain with negative x velocity, that is crossing against
         * the race direction, disqualifies the avatar.
         */
        @Override
        public boolean slideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
            if (racing) {
                if (nearObject == avatar) {
                    if (nearObject.getVelocity().x < 0) {
                        stopRacing();
                        playSound("loosingSound", 0.25f);
                        int rc = clientModel.alert("Sorry", "You crossed the finish line in reverse and are disqualified.", new String[] { "Retry", "Quit" }, null);
                        if (rc != 0) {
                            clientModel.disconnect();
                            return true;
                        } else {
                            resetRace(false);
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public boolean collideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
            // Every robot crossing during a race has its lap raised. The avatar then runs lap and
            // finish handling; contenders run place keeping.
            if (racing && nearObject instanceof BaseRobot) {
                final BaseRobot robot = (BaseRobot) nearObject;
                robot.lap++;
                if (robot == avatar) {
                    // Crossing in reverse disqualifies the avatar before its lap is counted.
                    if (nearObject.getVelocity().x < 0) {
                        stopRacing();
                        playSound("loosingSound", 0.25f);
                        int rc = clientModel.alert("Sorry", "You crossed the finish line in reverse and are disqualified.", new String[] { "Retry", "Quit" }, null);
                        if (rc != 0) {
                            clientModel.disconnect();
                            return true;
                        } else {
                            resetRace(false);
                            return true;
                        }
                    }
                    // The first crossing from the grid makes lap 1 without a message; later
                    // crossings up to MAX_LAPS flash the lap number, and the next one finishes the
                    // race.
                    lap++;
                    if (lap <= MAX_LAPS) {
                        if (lap > 1) {
                            clientModel.flashMessage("Lap " + lap, false);
                        }
                    } else {
                        // Finish: record the time, stop the race, and swing the camera round to
                        // face the car.
                        raceFinishTime = getWorldTime();
                        stopRacing();
                        clientModel.setCameraPan(120);
                        clientModel.setCameraDistance(5);
                        if (finishPosition == 1) {
                            playSound("winningSound", 0.25f);
                            avatar.showVictory();
                        }

                        // The result dialog runs on a one-shot timer thread 2.5 s later.
                        // stopRacing has already cleared racing, so no later crossing can change
                        // finishPosition before the dialog reads it.
                        final java.util.Timer timer = new java.util.Timer();
                        timer.schedule(new java.util.TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                if (finishPosition == 1) {
                                    playSound("winningSound", 0.25f);
                                    long millis = raceFinishTime - raceStartTime;
                                    String timeString = formatTime(millis);
                                    // Score = level * 1,000,000 - race time in ms, so dividing the
                                    // stored score by a million in the constructor yields the
                                    // level. At level 2 in 95,000 ms it is 1,905,000.
                                    int score = (int) (getLevel() * 1000000 - millis);
                                    int rc;
                                    // A score is stored and offered to the leaderboard only if it
                                    // beats the stored one; only tracks up to 12 pass the
                                    // leaderboard id.
                                    if (score > clientModel.getScore(trackNumber)) {
                                        clientModel.setScore(trackNumber, score);
                                        if (trackNumber <= 12) {
                                            rc = clientModel.alert("Congratulations!", "You won the race!   Time: " + timeString + "\nThat's a new record!!", new String[] { "Next Level", "Replay this Level", "Quit" }, leaderboardId, score, "time " + timeString + " at level " + getLevel());
                                        } else {
                                            rc = clientModel.alert("Congratulations!", "You won the race!   Time: " + timeString + "\nThat's a new record!!", new String[] { "Next Level", "Replay this Level", "Quit" }, null);
                                        }
                                    } else {
                                        rc = clientModel.alert("Congratulations!", "You won the race!  Time: " + timeString, new String[] { "Next Level", "Replay this Level", "Quit" }, null);
                                    }
                                    // Button 0 moves to the next level. Without the full-version
                                    // flag, the move is refused from level 3 upward and the same
                                    // level is replayed.
                                    if (rc == 0) {
                                        int level = getLevel();
                                        if (level >= 3 && !clientModel.isFullVersion()) {
                                            clientModel.alert("Need Full Version", "To move to level " + (level+1) + " you need to purchase the full version.  Replaying at level " + level + ".", new String[] { "OK" }, null);
                                            resetRace(true);
                                            return;
                                        } else {
                                            // After moving up, the score is recomputed with the
                                            // new level and stored. At level 2 in 95,000 ms that
                                            // gives 2,905,000, so the next session starts at level
                                            // 3.
                                            setLevel(getLevel() + 1);
                                            score = (int) (getLevel() * 1000000 - millis);
                                            clientModel.setScore(trackNumber, score);
                                            clientModel.fireClientModelChanged(ClientModelChangedEvent.EVENT_TYPE_WWMODEL_UPDATED);
                                        }
                                    } else if (rc == 2) {
                                        clientModel.hideBannerAds();
                                        clientModel.showPopupAd();
                                        clientModel.disconnect();
                                        return;
                                    }
                                    resetRace(true);
                                } else {
                                    // Losing branch. Above level 1 the player may drop a level
                                    // (never below 1), repeat it, or quit; at level 1 only race
                                    // again or quit.
                                    stopRacing();
                                    playSound("loosingSound", 0.25f);
                                    long millis = raceFinishTime - raceStartTime;
                                    String timeString = formatTime(millis);
                                    int rc;
                                    if (getLevel() > 1) {
                                        rc = clientModel.alert("Sorry", winner + " came in first." + "\nYou came in " + positionString(finishPosition) + "  Time:  " + timeString + "\nDo want to race again?", new String[] { "Previous Level", "This Level", "Quit" }, null);
                                        if (rc == 0) {
                                            setLevel(Math.max(1, getLevel() - 1));
                                            clientModel.fireClientModelChanged(ClientModelChangedEvent.EVENT_TYPE_WWMODEL_UPDATED);
                                        } else if (rc != 1) {
                                            clientModel.hideBannerAds();
                                            clientModel.showPopupAd();
                                            clientModel.disconnect();
                                            return;
                                        }
                                    } else {
                                        rc = clientModel.alert("Sorry", winner + " came in first.   Time:  " + timeString + "\nDo want to race again?", new String[] { "Race Again", "Quit" }, null);
                                        if (rc != 0) {
                                            clientModel.hideBannerAds();
                                            clientModel.showPopupAd();
                                            clientModel.disconnect();
                                            return;
                                        }
                                    }
                                    // Both losing choices that keep playing reset the race without
                                    // turning the camera.
                                    resetRace(false);
                                }
                            }
                        }, 5000 / 2);
                    }

                } else {
                    // For contenders, find the matching entry and count its crossing.
                    for (int i = 0; i < contenders.size(); i++) {
                        Contender contender = contenders.get(i);
                        if (nearObject == contender.robot) {
                            contender.contenderLap++;
                            if (contender.contenderLap == MAX_LAPS + 1) {
                                // Post-increment: the contender takes the current place and the
                                // next place goes up by one, so the first contender to finish gets
                                // 1.
                                contender.finishPosition = finishPosition++;
                                // The first contender to finish is the winner.
                                if (contender.finishPosition == 1) {
                                    winner = contender.robot.getName();
                                }
                            }
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Grid start behavior
     */
    public class StartLineBehavior extends WWBehavior {

        /**
         * When the avatar touches the start curtain during a race, raceStarted is set and the
         * current viewpoint is set again.
         */
        @Override
        public boolean collideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
            if (racing) {
                if (nearObject == avatar) {
                    raceStarted = true;
                    clientModel.setViewpoint(clientModel.getViewpoint());
                }
            }
            return true;
        }
    }

    /**
     * Slows the avatar when it crashes, otherwise updates contender speeds
     */
    public class CrashBehavior extends WWBehavior {
        /**
         * For the avatar, a wall hit halves both velocity and thrust. For any other robot it
         * triggers a fresh speed calculation for all contenders.
         */
        @Override
        public boolean collideEvent(WWObject object, WWObject nearObject, WWVector proximity) {
            if (racing) {
                if (nearObject == avatar) {
                    nearObject.setVelocity(nearObject.getVelocity().scale(0.5f));
                    nearObject.setThrust(nearObject.getThrust().scale(0.5f));
                } else {
                    updateContenderSpeeds();
                }
            }
            return true;
        }
    }

    /**
     * Starts the race countdown
     */
    public class RaceAction extends WWAction {
        /**
         * Button label; the client gives meaning to the text before the colon.
         */
        @Override
        public String getName() {
            return "0:Race";
        }

        /**
         * Before a race, sets the camera behind the avatar, hides all buttons during the
         * countdown, and starts a 3-second countdown. During a paused race the same button
         * resumes.
         */
        @Override
        public void start() {
            if (!racing) {
                clientModel.setCameraDampRate(10);
                clientModel.cameraToViewpoint(avatar);
                setAvatarActions(new WWAction[0]);
                countDown(3);
            } else if (clientModel.paused) {
                clientModel.resumeWorld();
            }
        }
    }

    /**
     * Change view
     */
    public class ChangeViewAction extends WWAction {
        @Override
        public String getName() {
            return "";
        }

        /**
         * Steps the client's current viewpoint 0, 1, 2, 3 and back to 0, reading it from the
         * client each time rather than keeping its own count.
         */
        @Override
        public void start() {
            int view = clientModel.getViewpoint();
            view++;
            if (view == 1) {
                clientModel.setViewpoint(1);
            } else if (view == 2) {
                clientModel.setViewpoint(2);
            } else if (view == 3) {
                clientModel.setViewpoint(3);
            } else {
                clientModel.setViewpoint(0);
            }
        }
    }

    /**
     * Nitro blast action
     */
    public class NitroAction extends WWAction {
        @Override
        public String getName() {
            return "Nitro";
        }

        /**
         * Fires nitro, then refreshes the buttons.
         */
        @Override
        public void start() {
            nitroBlast();
            updateAvatarActions();
        }
    }

    /**
     * Uses one of the avatar's powerups
     */
    public class PowerupAction extends WWAction {
        /**
         * Position in the avatar's powerup list that this button uses.
         */
        int index;

        public PowerupAction(int index) {
            this.index = index;
        }

        /**
         * Label prefix chosen by the type of powerup at the index; empty when no powerup is there.
         */
        @Override
        public String getName() {
            if (!avatar.powerups.isEmpty()) {
                if (index < avatar.powerups.size()) {
                    BasePowerup powerup = avatar.powerups.get(index);
                    if (powerup instanceof Nitro) {
                        return "1:";
                    }
                    if (powerup instanceof Photon) {
                        return "2:";
                    }
                    if (powerup instanceof TimeWarp) {
                        return "3:";
                    }
                    if (powerup instanceof Magnet) {
                        return "4:";
                    }
                    if (powerup instanceof SonicBoom) {
                        return "5:";
                    }
                    if (powerup instanceof Grease) {
                        return "6";
                    }
                }
                return "";
            }
            return "";
        }

        /**
         * Removes the powerup at the index and uses it, then rebuilds the buttons, because removal
         * shifts the later powerups down one place.
         */
        @Override
        public void start() {
            if (!avatar.powerups.isEmpty()) {
                BasePowerup powerup = avatar.powerups.remove(index);
                powerup.doit();
            }
            updateAvatarActions();
        }
    }

    /**
     * Builds the world in a fixed order: camera options, grid cursor, physics settings, render
     * groups, ground, sky, guide walls, start and finish pieces, level from the stored score,
     * robots or a customize-mode focus object, then makeTrack and a race reset. The robots must
     * exist before makeTrack, and sensors are numbered in track order.
     */
    public BaseRaceWorld(String saveWorldFileName, String avatarName, int trackNumber, int startGridx, int startGridy) {
        super(true, true, null, 15, true);
        // The camera starts facing the avatar from 10 units away, and follows from 5 units behind
        // with a 10 degree tilt.
        AndroidClientModel.getClientModel().cameraInitiallyFacingAvatar = true;
        AndroidClientModel.getClientModel().initiallyFacingDistance = 10;
        AndroidClientModel.getClientModel().behindDistance = 5;
        AndroidClientModel.getClientModel().behindTilt = 10;

        this.startGridx = startGridx;
        this.startGridy = startGridy;
        // The cursor starts at the start cell, at level 0, heading 0.
        gridx = startGridx;
        gridy = startGridy;
        gridz = 0;

        this.trackNumber = trackNumber;

        setGravity(20);
        // Simple rendering uses a rendering threshold of 50 instead of 100.
        if (clientModel.isSimpleRendering()) {
            setRenderingThreshold(50);
        } else {
            setRenderingThreshold(100);
        }
        // Render groups shared by all straight roads, straight walls, curve roads and inner and
        // outer curve walls.
        straightTrackGroup = getNextGroup();
        straightWallGroup = getNextGroup();
        curveTrackGroup = getNextGroup();
        curveInnerWallGroup = getNextGroup();
        curveOuterWallGroup = getNextGroup();

        powerups = new ArrayList<BasePowerup>();

        makeGround();
        makeSky();

        // guide boundary walls:
        WWBox side = new WWBox();
        // Large hollow, penetrable box centred at (80, 80), 1620 units across and 200 high, fixed
        // around the play area as a guide wall.
        side.setFixed(true);
        side.setPenetratable(true);
        side.setTransparency(0, GUIDE_WALL_TRANSPARENCY);
        side.setPosition(new WWVector(GRIDSIZE, GRIDSIZE, 0));
        side.setSize(new WWVector(20.25f * GRIDSIZE, 20.25f * GRIDSIZE, 200));
        side.setHollow(0.49f);
        addObject(side);

        // ground under center
        WWBox side2 = new WWBox();
        // Solid block of the same footprint set 200 below, under the centre of the course.
        side2.setFixed(true);
        side2.setPenetratable(true);
        side2.setTransparency(0, GUIDE_WALL_TRANSPARENCY);
        side2.setPosition(new WWVector(GRIDSIZE, GRIDSIZE, -200));
        side2.setSize(new WWVector(20.25f * GRIDSIZE, 20.25f * GRIDSIZE, 200));
        addObject(side2);

        // start curtain:
        float startx = startGridx * GRIDSIZE - GRIDSIZE;
        // Start coordinates: start cell (1, 0) gives startx = 0 and starty = 40. The start curtain
        // sits 40 further on, at the cell centre; the finish stripe and finish curtain sit at
        // startx + 10.
        float starty = -startGridy * GRIDSIZE + GRIDSIZE / 2;
        WWBox startCurtain = new WWBox();
        startCurtain.setFixed(true);
        startCurtain.setSolid(false);
        startCurtain.setFriction(0);
        startCurtain.setSize(new WWVector(4, 40, 20));
        startCurtain.setPosition(new WWVector(startx + GRIDSIZE / 2, starty, 0));
        startCurtain.setTransparency(0, GUIDE_WALL_TRANSPARENCY);
        // The start curtain is non-solid with no friction, so cars pass through it while it still
        // reports contact.
        startCurtain.addBehavior(new StartLineBehavior());
        addObject(startCurtain);

        // Phantom checkered stripe, drawn only; the finish curtain below, at the same place,
        // carries FinishLineBehavior.
        finish = new WWBox();
        finish.setFixed(true);
        finish.setPhantom(true);
        finish.setSize(new WWVector(2, 20, 1.1f));
        finish.setPosition(new WWVector(startx + 10, starty, 0));
        finish.setTextureURL(1, "checker");
        finish.setTextureScaleX(1, 0.5f);
        finish.setTextureScaleY(1, 0.08f);
        addObject(finish);

        // finish curtain:
        WWBox finishCurtain = new WWBox();
        finishCurtain.setSolid(false);
        finishCurtain.setFriction(0);
        finishCurtain.setFixed(true);
        finishCurtain.setSize(new WWVector(2, 40, 20));
        finishCurtain.setPosition(new WWVector(startx + 10, starty, 0));
        finishCurtain.setTransparency(0, GUIDE_WALL_TRANSPARENCY);
        finishCurtain.addBehavior(new FinishLineBehavior());
        addObject(finishCurtain);

        // Level = stored score / 1,000,000 + 1; a stored 2,905,000 gives level 3, and no score
        // gives level 1.
        int oldLevel = clientModel.getScore(trackNumber) / 1000000;
        setLevel(oldLevel + 1);

        // Customize mode has no avatar robot: the user's avatar is an invisible phantom box above
        // the start cell, and no race is reset.
        if (clientModel.isCustomizeMode()) {
            avatar = null;
            WWBox focus = new WWBox();
            focus.setFixed(true);
            focus.setPhantom(true);
            focus.setPosition(startx + GRIDSIZE / 2, starty, GRIDSIZE / 2);
            focus.setRotation(0, 0, -90);
            focus.setTransparency(0, GUIDE_WALL_TRANSPARENCY);
            addObject(focus);

            WWUser user = new WWUser();
            user.setName(avatarName);
            addUser(user);
            user.setAvatarId(focus.getId());
        } else {
            // The robot pool must exist before getRobot and makeContenders draw from it.
            makeRobots();

            WWUser user = new WWUser();
            user.setName(avatarName);
            addUser(user);
            int robotIndex = 0;
            // Six fixed names map to pool indexes 0 to 5. Any other name is read as a number after
            // its fifth character, so "robot4" gives index 3.
            if (avatarName.equals("Andy")) {
                robotIndex = 0;
            } else if (avatarName.equals("Robbie")) {
                robotIndex = 1;
            } else if (avatarName.equals("R2")) {
                robotIndex = 2;
            } else if (avatarName.equals("Jaianto")) {
                robotIndex = 3;
            } else if (avatarName.equals("Wally")) {
                robotIndex = 4;
            } else if (avatarName.equals("Rosie")) {
                robotIndex = 5;
            } else {
                robotIndex = Integer.parseInt(avatarName.substring(5)) - 1;
            }
            // Taking the avatar out of the pool means makeContenders can never pick the player's
            // robot as an opponent.
            avatar = getRobot(robotIndex);
            avatar.setFreedomRotateZ(false);
            avatar.setPosition(new WWVector(startx + 5, starty - 2, GRIDSIZE / 2 - 38));
            avatar.setRotation(new WWVector(0, 0, -90));
            user.setAvatarId(avatar.getId());
            makeContenders();

            // In demo mode the avatar is added as a contender, so sensors steer it; otherwise,
            // with assist, it gets its own steering state for the nudge.
            if (demo) {
                Contender contender = new Contender();
                contender.robot = avatar;
                contender.robot.setPosition(new WWVector(startx + 5, starty - 2, GRIDSIZE / 2 - 38));
                contender.robot.setRotation(new WWVector(0, 0, -90));
                contenders.add(contender);
            } else if (assist) {
                avatarContender = new Contender();
                avatarContender.robot = avatar;
            }
        }

        // Records where the track objects begin before makeTrack adds them.
        preTrackObjectCount = lastObjectIndex;

        // The subclass lays the track from the cursor; resetRace then places all cars on the grid.
        makeTrack();
        if (!clientModel.isCustomizeMode()) {
            resetRace(true);
        }
    }

    /**
     * Starts the track at cell (1, 0).
     */
    public BaseRaceWorld(String saveWorldFileName, String avatarName, int trackNumber) {
        this(saveWorldFileName, avatarName, trackNumber, 1, 0);
    }

    @Override
    public PhysicsThread makePhysicsThread() {
        return new NewPhysicsThread(this, iterationTime, 0);
    }

    /**
     * Replaces the contenders. The old ones are parked far off the map, made non-physical and
     * returned to the pool; then min(5, max(1, level)) new ones are drawn at random. Level 1 gives
     * one opponent and level 7 gives five.
     */
    public void makeContenders() {
        float startx = startGridx * GRIDSIZE - GRIDSIZE;
        float starty = -startGridy * GRIDSIZE + GRIDSIZE / 2;

        if (contenders == null) {
            contenders = new ArrayList<Contender>();
        }
        int neededContenders = Math.min(MAX_CONTENDERS, Math.max(1, getLevel()));
        int currentContenders = contenders.size();
        // Returning the old contenders first keeps the pool big enough, since at most five are
        // ever drawn from the five robots left besides the avatar.
        for (int i = 0; i < currentContenders; i++) {
            Contender contender = contenders.get(i);
            contender.robot.setPhysical(false);
            contender.robot.setPosition(10000, 10000, -10000);
            robots.add(contender.robot);
        }
        contenders.clear();
        for (int i = 0; i < neededContenders; i++) {
            Contender contender = new Contender();
            // Random index 0 to size - 1: the 0.01 margin keeps the cast below size.
            contender.robot = getRobot((int) FastMath.random(0, robots.size() - 0.01f));
            // Placed in a column at the start; resetRace moves them into the staggered grid.
            contender.robot.setPosition(new WWVector(startx + 5, starty + i * 2, GRIDSIZE / 2 - 38));
            contender.robot.setRotation(new WWVector(0, 0, -90));
            contenders.add(contender);
        }
    }

    /**
     * Formats elapsed milliseconds as minutes, seconds and tenths. UTC keeps the time zone from
     * shifting the value, and cutting to 7 characters drops the last two digits: 83,456 ms gives
     * "01:23.456", which becomes "01:23.4". Minutes count within the hour only.
     */
    public static String formatTime(long millis) {
        Date time = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeString = sdf.format(time);
        timeString = timeString.substring(0, 7);
        return timeString;
    }

    /**
     * Builds the ground as one 41 by 41 point mesh 810 units across centred at (80, 80);
     * flattenPoint later lowers points under the track.
     */
    public void makeGround() {
        ground = new WWMesh();
        ground.setFixed(true);
        ground.setName("ground");
        ground.setMonolithic(true);
        ground.setMeshSize(41, 41);
        ground.setPosition(new WWVector(GRIDSIZE, GRIDSIZE, 0));
        ground.setSize(new WWVector(10.125f * GRIDSIZE, 10.125f * GRIDSIZE, 100));
        ground.shadowless = true;
        addObject(ground);
    }

    /**
     * Sky is a hollow, penetrable, phantom sphere turned on its side, with a slowly scrolling
     * full-bright sky texture on face 9.
     */
    public void makeSky() {
        sky = new WWSphere();
        sky.setName("sky");
        sky.setPenetratable(true);
        sky.setPhantom(true);
        sky.setFixed(true);
        sky.setPosition(new WWVector(0, 0, -800));
        sky.setSize(new WWVector(2000, 5000, 5000));
        sky.setCutoutStart(0.5f);
        sky.setRotation(new WWVector(0, 90, 0));
        sky.setHollow(0.999f);
        sky.setTransparency(0, 1);
        sky.setTextureURL(9, "sky");
        sky.setTextureScaleX(9, 0.25f);
        sky.setTextureScaleY(9, 0.25f);
        sky.setTransparency(9, 0);
        sky.setTextureVelocityY(9, 0.001f);
        sky.setFullBright(9, true);
        sky.setColor(9, new WWColor(0xD0D0FF));
        sky.shadowless = true;
        addObject(sky);
    }

    /**
     * Words for places 1 to 6; any other value is returned as digits.
     */
    public String positionString(int position) {
        return position == 1 ? "first" : position == 2 ? "second" : position == 3 ? "third" : position == 4 ? "fourth" : position == 5 ? "fifth" : position == 6 ? "sixth" : "" + position;
    }

    /**
     * Creates one robot of each of the six kinds, parks it far off the map and makes it
     * non-physical until it is drawn from the pool.
     */
    public void makeRobots() {
        robots = new ArrayList<BaseRobot>();
        for (int i = 1; i <= MAX_ROBOTS; i++) {
            String avatarName = "robot" + i;
            BaseRobot robot;
            if (avatarName.equals("robot1")) {
                robot = new Robot1(this);
            } else if (avatarName.equals("robot2")) {
                robot = new Robot2(this);
            } else if (avatarName.equals("robot3")) {
                robot = new Robot3(this);
            } else if (avatarName.equals("robot4")) {
                robot = new Robot4(this);
            } else if (avatarName.equals("robot5")) {
                robot = new Robot5(this);
            } else if (avatarName.equals("robot6")) {
                robot = new Robot6(this);
            } else {
                robot = new Robot1(this);
            }
            robot.setPosition(10000, 10000, -10000);
            robot.setPhysical(false);
            robots.add(robot);
        }
    }

    /**
     * Removes robot i from the pool and activates it, so the caller owns it until it is returned.
     * It yields null if the pool has not been built.
     */
    public BaseRobot getRobot(int i) {
        BaseRobot robot;
        if (robots == null) {
            robot = null;
        } else {
            robot = robots.remove(i);
            robot.activate();
        }
        return robot;
    }

    /**
     * Lays the track by calling the piece methods in driving order, starting from the start cell.
     */
    public abstract void makeTrack();

    public void makeRightCurve() {
        makeCurve(true);
    }

    public void makeLeftCurve() {
        makeCurve(false);
    }

    /**
     * Builds a quarter-circle road piece at the cursor: flattened ground, asphalt road, steering
     * sensor, inner and outer walls and an invisible outer barrier. It then turns the cursor. All
     * parts share the curve centre and the quarter chosen below.
     */
    public void makeCurve(boolean right) {
        flattenGround(gridx, gridy, rotation, !right, right);

        float x = gridx * GRIDSIZE;
        float y = -gridy * GRIDSIZE;
        float z = GRIDHEIGHT * gridz;

        // The quarter of the circle depends on heading and direction. For example, heading 0
        // turning right uses quarter 2, and heading 0 turning left uses quarter 3.
        int quadrant;
        if (right) {
            if (rotation == 0) {
                quadrant = 2;
            } else if (rotation == 1) {
                quadrant = 1;
            } else if (rotation == 2) {
                quadrant = 0;
            } else {
                quadrant = 3;
            }
        } else {
            if (rotation == 0) {
                quadrant = 3;
            } else if (rotation == 1) {
                quadrant = 2;
            } else if (rotation == 2) {
                quadrant = 1;
            } else {
                quadrant = 0;
            }
        }

        // Each quarter cuts out a quarter of the cylinder and moves its centre to the matching
        // corner. Cell (2, 1) at heading 0 turning right gives quarter 2, spanning 0.5 to 0.75,
        // centred at (80, 0).
        float cutoutStart, cutoutEnd;
        if (quadrant == 0) {
            cutoutStart = 0;
            cutoutEnd = 0.25f;
        } else if (quadrant == 1) {
            cutoutStart = 0.25f;
            cutoutEnd = 0.50f;
            y += GRIDSIZE;
        } else if (quadrant == 2) {
            cutoutStart = 0.50f;
            cutoutEnd = 0.75f;
            x -= GRIDSIZE;
            y += GRIDSIZE;
        } else {
            cutoutStart = 0.75f;
            cutoutEnd = 1.0f;
            x -= GRIDSIZE;
        }
        // road
        WWCylinder curve1 = new WWCylinder();
        // Road surface: a hollow cylinder section blocked on inside, outside and bottom, named
        // "track" so cars treat it as drivable.
        curve1.setCircleVertices(64);
        curve1.setName("track");
        curve1.setFixed(true);

        curve1.setMonolithic(true);
        curve1.noInsidePenetration = true;
        curve1.noOutsidePenetration = true;
        curve1.noBottomPenetration = true;
        curve1.setGroup(curveTrackGroup);

        curve1.setTextureURL(0, "asphalt");
        curve1.setShininess(0, ASPHALT_SHININESS);

        curve1.setSize(new WWVector(1.25f * GRIDSIZE + 0.21f, 1.25f * GRIDSIZE + 0.21f, GRIDHEIGHT - 10.1f));
        curve1.setPosition(new WWVector(x, y, -1.5f + z));
        curve1.setRotation(new WWVector(0, 0, 0));
        curve1.setCutoutStart(cutoutStart);
        curve1.setCutoutEnd(cutoutEnd);
        curve1.setHollow(0.6f);
        addObject(curve1);

        // sensor
        WWCylinder sensor1 = new WWCylinder();
        // Sensor: the same shape 0.25 higher, non-solid and with no friction or density, so it
        // reports contacts without affecting the cars. It steers toward the lane with radius 40.
        sensor1.setFixed(true);
        sensor1.setSolid(false);
        sensor1.setFriction(0);
        sensor1.setDensity(0);
        sensor1.noInsidePenetration = true;
        sensor1.noOutsidePenetration = true;
        sensor1.noBottomPenetration = true;
        sensor1.setTransparency(0, 1);
        sensor1.setSize(new WWVector(1.25f * GRIDSIZE + 0.21f, 1.25f * GRIDSIZE + 0.21f, GRIDHEIGHT - 10.1f));
        sensor1.setPosition(new WWVector(x, y, -1.5f + z + 0.25f));
        sensor1.setRotation(new WWVector(0, 0, 0));
        sensor1.setCutoutStart(cutoutStart);
        sensor1.setCutoutEnd(cutoutEnd);
        sensor1.setHollow(0.6f);
        addObject(sensor1);
        if (right) {
            addContenderSensor(sensor1, gridx, gridy, gridz, ContenderBehavior.CURVE_RIGHT, x, y, GRIDSIZE / 2);
        } else {
            addContenderSensor(sensor1, gridx, gridy, gridz, ContenderBehavior.CURVE_LEFT, x, y, GRIDSIZE / 2);
        }

        // inside wall
        WWCylinder wall1a = new WWCylinder();
        // Inner wall, blocked on its inside, with crash and scrape sounds and CrashBehavior.
        wall1a.setName("wall");
        wall1a.setCircleVertices(64);
        wall1a.setFixed(true);
        wall1a.setMonolithic(true);
        wall1a.noInsidePenetration = true;
        wall1a.noTopPenetration = true;
        wall1a.noBottomPenetration = true;
        wall1a.setGroup(curveInnerWallGroup);
        wall1a.setSize(new WWVector(GRIDSIZE - 18, GRIDSIZE - 18, 3));
        wall1a.setPosition(new WWVector(x, y, 0 + z));
        wall1a.setRotation(new WWVector(0, 0, 0));
        wall1a.setCutoutStart(cutoutStart);
        wall1a.setCutoutEnd(cutoutEnd);
        wall1a.setHollow(0.935f);
        wall1a.setTextureURL(0, "bridgegraphic");
        wall1a.setTextureScaleX(0, 0.1f);
        wall1a.setTransparency(2, GUIDE_WALL_TRANSPARENCY);
        wall1a.setImpactSound("carCrash");
        wall1a.setSlidingSound("carScrape");
        wall1a.addBehavior(new CrashBehavior());
        addObject(wall1a);

        // outside wall
        WWCylinder wall1b = new WWCylinder();
        // Outer wall, blocked on its outside, with the same sounds and behavior.
        wall1b.setName("wall");
        wall1b.setCircleVertices(64);
        wall1b.setFixed(true);
        wall1b.setMonolithic(true);
        wall1b.noOutsidePenetration = true;
        wall1b.noTopPenetration = true;
        wall1b.noBottomPenetration = true;
        wall1b.setGroup(curveOuterWallGroup);
        wall1b.setSize(new WWVector(GRIDSIZE + 22, GRIDSIZE + 22, 3));
        wall1b.setPosition(new WWVector(x, y, 0 + z));
        wall1b.setRotation(new WWVector(0, 0, 0));
        wall1b.setCutoutStart(cutoutStart);
        wall1b.setCutoutEnd(cutoutEnd);
        wall1b.setHollow(0.96f);
        wall1b.setTextureURL(0, "redstripe");
        wall1b.setTextureScaleX(0, 0.1f);
        wall1b.setTransparency(2, GUIDE_WALL_TRANSPARENCY);
        wall1b.setImpactSound("carCrash");
        wall1b.setSlidingSound("carScrape");
        wall1b.addBehavior(new CrashBehavior());
        addObject(wall1b);

        // invisible prevention wall
        WWCylinder smackwall = new WWCylinder();
        // Invisible penetrable barrier just beyond the outer wall, blocked from outside, top and
        // bottom, that also triggers CrashBehavior.
        smackwall.setName("wall");
        smackwall.setFixed(true);
        smackwall.setMonolithic(true);
        smackwall.setPenetratable(true);
        smackwall.noTopPenetration = true;
        smackwall.noBottomPenetration = true;
        smackwall.noOutsidePenetration = true;
        smackwall.setSize(new WWVector(101.85f, 101.85f, 6));
        smackwall.setPosition(new WWVector(x, y, 4 + z));
        smackwall.setRotation(new WWVector(0, 0, 0));
        smackwall.setCutoutStart(cutoutStart);
        smackwall.setCutoutEnd(cutoutEnd);
        smackwall.setHollow(0.96f);
        smackwall.setTransparency(0, GUIDE_WALL_TRANSPARENCY);
        smackwall.addBehavior(new CrashBehavior());
        addObject(smackwall);

        // step
        if (right) {
            // Turning moves the cursor to the cell the curve leads into and changes the heading.
            turnRight();
        } else {
            turnLeft();
        }
    }

    /**
     * Places a phantom grandstand beside the cell. Headings 2 and 3 use the stand on the +y or +x
     * side leaning -30 degrees; headings 0 and 1 use the mirrored stand with its texture turned
     * 180. The ground under it is flattened first.
     */
    public void makeLeftStand(int gridx, int gridy, int rotation) {
        flattenStand(gridx, gridy, rotation, false);
        float x = gridx * GRIDSIZE - GRIDSIZE / 2;
        float y = -gridy * GRIDSIZE + GRIDSIZE / 2;

        if (rotation == 2 || rotation == 3) {
            WWSimpleShape stand1a = new WWBox();
            stand1a.setPhantom(true);
            stand1a.setFixed(true);
            stand1a.setSize(new WWVector(GRIDSIZE + 0.1f, 15, 15));
            if (rotation == 0 || rotation == 2) {
                stand1a.setPosition(new WWVector(x, y + GRIDSIZE / 3, -2));
                stand1a.setRotation(new WWVector(-30, 0, 0));
            } else {
                stand1a.setPosition(new WWVector(x + GRIDSIZE / 3, y, -2));
                stand1a.setRotation(new WWVector(-30, 0, 90));
            }
            stand1a.setColor(0, new WWColor(0xC0C0C0));
            stand1a.setTextureURL(1, "stands");
            stand1a.setTextureScaleX(1, 0.1f);
            stand1a.setTextureScaleY(1, 0.5f);
            addObject(stand1a);
        } else {
            WWSimpleShape stand1b = new WWBox();
            stand1b.setPhantom(true);
            stand1b.setFixed(true);
            stand1b.setSize(new WWVector(GRIDSIZE + 0.1f, 15, 15));
            if (rotation == 0 || rotation == 2) {
                stand1b.setPosition(new WWVector(x, y - GRIDSIZE / 3, -2));
                stand1b.setRotation(new WWVector(30, 0, 0));
            } else {
                stand1b.setPosition(new WWVector(x - GRIDSIZE / 3, y, -2));
                stand1b.setRotation(new WWVector(30, 0, 90));
            }
            stand1b.setColor(0, new WWColor(0xC0C0C0));
            stand1b.setTextureURL(1, "stands");
            stand1b.setTextureScaleX(1, 0.1f);
            stand1b.setTextureScaleY(1, 0.5f);
            stand1b.setTextureRotation(1, 180);
            addObject(stand1b);
        }
    }

    /**
     * Like makeLeftStand but on the other side. It also flattens the cell and both its neighbours
     * along the track.
     */
    public void makeRightStand(int gridx, int gridy, int rotation) {
        flattenStand(gridx, gridy, rotation, true);
        flattenGround(gridx, gridy, rotation, false, false);
        if (rotation == 0 || rotation == 2) {
            flattenGround(gridx - 1, gridy, rotation, false, false);
            flattenGround(gridx + 1, gridy, rotation, false, false);
        } else {
            flattenGround(gridx, gridy - 1, rotation, false, false);
            flattenGround(gridx, gridy + 1, rotation, false, false);
        }
        float x = gridx * GRIDSIZE - GRIDSIZE / 2;
        float y = -gridy * GRIDSIZE + GRIDSIZE / 2;

        if (rotation == 1 || rotation == 0) {
            WWSimpleShape stand1a = new WWBox();
            stand1a.setPhantom(true);
            stand1a.setFixed(true);
            stand1a.setSize(new WWVector(GRIDSIZE + 0.1f, 15, 15));
            if (rotation == 0 || rotation == 2) {
                stand1a.setPosition(new WWVector(x, y + GRIDSIZE / 3, -2));
                stand1a.setRotation(new WWVector(-30, 0, 0));
            } else {
                stand1a.setPosition(new WWVector(x + GRIDSIZE / 3, y, -2));
                stand1a.setRotation(new WWVector(-30, 0, 90));
            }
            stand1a.setColor(0, new WWColor(0xC0C0C0));
            stand1a.setTextureURL(1, "stands");
            stand1a.setTextureScaleX(1, 0.1f);
            stand1a.setTextureScaleY(1, 0.5f);
            addObject(stand1a);
        } else {
            WWSimpleShape stand1b = new WWBox();
            stand1b.setPhantom(true);
            stand1b.setFixed(true);
            stand1b.setSize(new WWVector(GRIDSIZE + 0.1f, 15, 15));
            if (rotation == 0 || rotation == 2) {
                stand1b.setPosition(new WWVector(x, y - GRIDSIZE / 3, -2));
                stand1b.setRotation(new WWVector(30, 0, 0));
            } else {
                stand1b.setPosition(new WWVector(x - GRIDSIZE / 3, y, -2));
                stand1b.setRotation(new WWVector(30, 0, 90));
            }
            stand1b.setColor(0, new WWColor(0xC0C0C0));
            stand1b.setTextureURL(1, "stands");
            stand1b.setTextureScaleX(1, 0.1f);
            stand1b.setTextureScaleY(1, 0.5f);
            stand1b.setTextureRotation(1, 180);
            addObject(stand1b);
        }
    }

    /**
     * Phantom hollow cylinder over the cell, turned to lie along the track; it is only drawn and
     * never touched.
     */
    public void makeTunnel(int gridx, int gridy, int rotation) {
        float x = gridx * GRIDSIZE - GRIDSIZE / 2;
        float y = -gridy * GRIDSIZE + GRIDSIZE / 2;
        WWSimpleShape tunnel = new WWCylinder();
        tunnel.setPhantom(true);
        tunnel.setFixed(true);
        tunnel.setSize(new WWVector(20, 20, 40));
        tunnel.setHollow(0.9f);
        if (rotation == 0 || rotation == 2) {
            tunnel.setRotation(new WWVector(0, 90, 0));
            tunnel.setPosition(new WWVector(x, y, 0));
        } else {
            tunnel.setPosition(new WWVector(x, y, 0));
            tunnel.setRotation(new WWVector(90, 0, 0));
        }
        tunnel.setColor(0, new WWColor(0x808080));
        tunnel.setTextureURL(1, "stands");
        tunnel.setTextureScaleX(1, 0.1f);
        tunnel.setTextureScaleY(1, 0.5f);
        addObject(tunnel);
    }

    /**
     * Builds one straight cell: flattened ground, road, sensor and two side walls. It then moves
     * the cursor forward one cell.
     */
    public void makeStraight() {
        flattenGround(gridx, gridy, rotation, false, false);
        // Cell centre, for example (200, -40) for cell (3, 1); z is the current level times 14.1.
        float x = gridx * GRIDSIZE - GRIDSIZE / 2;
        float y = -gridy * GRIDSIZE + GRIDSIZE / 2;
        float z = GRIDHEIGHT * gridz;
        // road
        WWBox straight1 = new WWBox();
        straight1.setName("track");
        straight1.setMonolithic(true);
        straight1.setFixed(true);
        straight1.noXPenetration = true;
        straight1.noYPenetration = true;
        straight1.setGroup(straightTrackGroup);
        straight1.setTextureURL(0, "asphalt");
        straight1.setShininess(0, ASPHALT_SHININESS);
        // The road is 80.1 long and 20 wide. The 0.1 overlap closes the seam with the next piece,
        // and headings 1 and 3 turn it 90 degrees.
        straight1.setSize(new WWVector(GRIDSIZE + 0.1f, GRIDSIZE / 4, GRIDHEIGHT - 10.1f));
        straight1.setPosition(new WWVector(x, y, -1.5f + z));
        if (rotation == 0 || rotation == 2) {
            straight1.setRotation(new WWVector(0, 0, 0));
        } else {
            straight1.setRotation(new WWVector(0, 0, 90));
        }
        addObject(straight1);

        // sensor
        WWBox sensor1 = new WWBox();
        // Non-solid, weightless sensor 0.25 above the road; it registers the cell centre as the
        // lane with type equal to the heading.
        sensor1.setFixed(true);
        sensor1.setSolid(false);
        sensor1.setFriction(0);
        sensor1.setDensity(0);
        sensor1.noXPenetration = true;
        sensor1.noYPenetration = true;
        sensor1.setTransparency(0, 1);
        sensor1.setSize(new WWVector(GRIDSIZE + 0.1f, GRIDSIZE / 4, GRIDHEIGHT - 10.1f));
        sensor1.setPosition(new WWVector(x, y, -1.5f + z + 0.25f));
        if (rotation == 0 || rotation == 2) {
            sensor1.setRotation(new WWVector(0, 0, 0));
        } else {
            sensor1.setRotation(new WWVector(0, 0, 90));
        }
        addContenderSensor(sensor1, gridx, gridy, gridz, rotation, x, y, 0);
        addObject(sensor1);

        // side wall
        WWBox wall1a = new WWBox();
        // The two walls sit 10 units either side of the centre line, at the road's edges.
        wall1a.setName("wall");
        wall1a.setFixed(true);
        wall1a.setMonolithic(true);
        wall1a.setGroup(straightWallGroup);
        wall1a.setSize(new WWVector(GRIDSIZE + 0.1f, 2, 3));
        wall1a.noXPenetration = true;
        wall1a.noZPenetration = true;
        if (rotation == 0 || rotation == 2) {
            wall1a.setPosition(new WWVector(x, y + GRIDSIZE / 8, z));
        } else {
            wall1a.setRotation(new WWVector(0, 0, 90));
            wall1a.setPosition(new WWVector(x + GRIDSIZE / 8, y, z));
        }
        wall1a.setTextureURL(0, "straightgraphic");
        wall1a.setTextureScaleX(0, 0.1f);
        wall1a.setImpactSound("carCrash");
        wall1a.setSlidingSound("carScrape");
        wall1a.addBehavior(new CrashBehavior());
        addObject(wall1a);

        // side wall
        WWBox wall1b = new WWBox();
        wall1b.setName("wall");
        wall1b.setFixed(true);
        wall1b.setMonolithic(true);
        wall1b.setGroup(straightWallGroup);
        wall1b.setSize(new WWVector(GRIDSIZE + 0.1f, 2, 3));
        wall1b.noXPenetration = true;
        wall1b.noZPenetration = true;
        if (rotation == 0 || rotation == 2) {
            wall1b.setPosition(new WWVector(x, y - GRIDSIZE / 8, z));
        } else {
            wall1b.setRotation(new WWVector(0, 0, 90));
            wall1b.setPosition(new WWVector(x - GRIDSIZE / 8, y, z));
        }
        wall1b.setTextureURL(0, "straightgraphic");
        wall1b.setTextureScaleX(0, 0.1f);
        wall1b.setImpactSound("carCrash");
        wall1b.setSlidingSound("carScrape");
        wall1b.addBehavior(new CrashBehavior());
        addObject(wall1b);

        // step
        moveForward();
    }

    /**
     * Places nchoices powerups side by side across the lane at the edge of the current cell where
     * the previous piece ended. It does not move the cursor.
     */
    public void makePowerup(int nchoices) {
        float x = gridx * GRIDSIZE;
        float y = -gridy * GRIDSIZE;
        float z = GRIDHEIGHT * gridz;
        // Heading 0 uses the west edge of the cell and heading 2 the east edge; headings 1 and 3
        // use its upper or lower y edge. Each is the edge shared with the piece before.
        if (rotation == 0) {
            x -= GRIDSIZE;
            y += GRIDSIZE / 2;
        } else if (rotation == 1) {
            x -= GRIDSIZE / 2;
            y += GRIDSIZE;
        } else if (rotation == 2) {
            y += GRIDSIZE / 2;
        } else {
            x -= GRIDSIZE / 2;
        }
        for (int i = 0; i < nchoices; i++) {
            // Random 0 to 8, assuming an even spread: 0 to 2 give Nitro (3 in 9), 3 to 5 Photon (3
            // in 9), 6 to 7 Magnet (2 in 9) and 8 TimeWarp (1 in 9).
            int choice = (int) FastMath.random(0, 8.9f);
            BasePowerup powerup;
            if (choice <= 2) {
                powerup = new Nitro(this);
            } else if (choice <= 5) {
                powerup = new Photon(this);
            } else if (choice <= 7) {
                powerup = new Magnet(this);
            } else if (choice <= 8) {
                powerup = new TimeWarp(this);
            } else if (choice <= 9) {
                powerup = new SonicBoom(this);
            } else {
                powerup = new Grease(this);
            }
            // Spread evenly over 16 units around the centre line: with 3 choices, the offsets are
            // -5.33, 0 and 5.33.
            float offset = 16f / nchoices * (i - (nchoices - 1) / 2f);
            if (rotation == 0 || rotation == 2) {
                powerup.setPosition(x, y + offset, powerup.getSize().z / 2 + z);
            } else {
                powerup.setPosition(x + offset, y, powerup.getSize().z / 2 + z);
            }
            powerups.add(powerup);
        }
    }

    /**
     * Builds a humped bridge in three segments, each a third of the cell: up-ramp tilted 10
     * degrees, flat deck 4.25 higher, down-ramp. Each has walls; the ramps get their own sensors
     * and the deck steers directly. The cursor then moves forward.
     */
    public void makeBridge() {
        flattenGround(gridx, gridy, rotation, false, false);
        float x = gridx * GRIDSIZE - GRIDSIZE / 2;
        float y = -gridy * GRIDSIZE + GRIDSIZE / 2;
        float z = GRIDHEIGHT * gridz;

        float segwidth = GRIDSIZE / 3;
        float segangle = 10f;

        // road
        WWBox straight1 = new WWBox();
        straight1.setName("track");
        straight1.setFixed(true);
        straight1.setMonolithic(true);
        straight1.noXPenetration = true;
        straight1.noYPenetration = true;
        straight1.setTextureURL(0, "asphalt");
        straight1.setShininess(0, ASPHALT_SHININESS);
        straight1.setSize(new WWVector(segwidth + 2, GRIDSIZE / 4, 10));
        if (rotation == 0 || rotation == 2) {
            straight1.setPosition(new WWVector(x - GRIDSIZE / 3, y, -2.25f + z));
            straight1.setRotation(new WWVector(0, segangle, 0));
        } else {
            straight1.setPosition(new WWVector(x, y - GRIDSIZE / 3, -2.25f + z));
            straight1.setRotation(new WWVector(0, -segangle, 90));
        }
        addObject(straight1);
        // sensor
        WWBox sensor1 = new WWBox();
        // The up-ramp sensor is also named "track", so touching it counts as landing on a drivable
        // surface.
        sensor1.setName("track");
        sensor1.setFixed(true);
        sensor1.setSolid(false);
        sensor1.setDensity(0);
        if (rotation == 1 || rotation == 2) {
            sensor1.setFriction(1);
        } else {
            sensor1.setFriction(0);
        }
        sensor1.setTransparency(0, 1);
        sensor1.noXPenetration = true;
        sensor1.noYPenetration = true;
        sensor1.setSize(new WWVector(segwidth + 2, GRIDSIZE / 4, 10));
        if (rotation == 0 || rotation == 2) {
            sensor1.setPosition(new WWVector(x - GRIDSIZE / 3, y, -2.25f + z + 4));
            // For straight types only the coordinate across the track enters the offset, so the
            // coordinate along the track passed here has no effect on steering.
            addContenderSensor(sensor1, gridx, gridy, gridz, rotation, x - GRIDSIZE / 3, y, 0);
            sensor1.setRotation(new WWVector(0, segangle, 0));
        } else {
            sensor1.setPosition(new WWVector(x, y - GRIDSIZE / 3, -2.25f + z + 4));
            addContenderSensor(sensor1, gridx, gridy, gridz, rotation, x, y - GRIDSIZE / 3, 0);
            sensor1.setRotation(new WWVector(0, -segangle, 90));
        }
        addObject(sensor1);

        // road
        WWBox straight2 = new WWBox();
        // The deck carries its own steering behavior rather than a separate sensor.
        straight2.setName("track");
        straight2.setFixed(true);
        straight2.setMonolithic(true);
        straight2.noXPenetration = true;
        straight2.noYPenetration = true;
        straight2.setTextureURL(0, "asphalt");
        straight2.setShininess(0, ASPHALT_SHININESS);
        straight2.setSize(new WWVector(segwidth, GRIDSIZE / 4, 2));
        straight2.setPosition(new WWVector(x, y, 4.25f + z));
        if (rotation == 0 || rotation == 2) {
            straight2.setRotation(new WWVector(0, 0, 0));
            addContenderSensor(straight2, gridx, gridy, gridz, rotation, x - GRIDSIZE / 3, y, 0);
        } else {
            straight2.setRotation(new WWVector(0, 0, 90));
            addContenderSensor(straight2, gridx, gridy, gridz, rotation, x, y - GRIDSIZE / 3, 0);
        }
        addObject(straight2);

        // road
        WWBox straight3 = new WWBox();
        straight3.setName("track");
        straight3.setFixed(true);
        straight3.setMonolithic(true);
        straight3.noXPenetration = true;
        straight3.noYPenetration = true;

        straight3.setTextureURL(0, "asphalt");
        straight3.setShininess(0, ASPHALT_SHININESS);
        straight3.setSize(new WWVector(segwidth + 2, GRIDSIZE / 4, 10));
        if (rotation == 0 || rotation == 2) {
            straight3.setPosition(new WWVector(x + GRIDSIZE / 3, y, -2.25f + z));
            straight3.setRotation(new WWVector(0, -segangle, 0));
        } else {
            straight3.setPosition(new WWVector(x, y + GRIDSIZE / 3, -2.25f + z));
            straight3.setRotation(new WWVector(0, segangle, 90));
        }
        addObject(straight3);
        // sensor
        WWBox sensor3 = new WWBox();
        sensor3.setFixed(true);
        sensor3.setSolid(false);
        sensor3.setDensity(-1);
        if (rotation == 1 || rotation == 2) {
            sensor3.setFriction(0);
        } else {
            sensor3.setFriction(1);
        }
        sensor3.setTransparency(0, 1);
        sensor3.noXPenetration = true;
        sensor3.noYPenetration = true;
        sensor3.setSize(new WWVector(segwidth + 2, GRIDSIZE / 4, 10));
        if (rotation == 0 || rotation == 2) {
            sensor3.setPosition(new WWVector(x + GRIDSIZE / 3, y, -2.25f + z + 4));
            sensor3.setRotation(new WWVector(0, -segangle, 0));
            addContenderSensor(sensor3, gridx, gridy, gridz, rotation, x - GRIDSIZE / 3, y, 0);
        } else {
            sensor3.setPosition(new WWVector(x, y + GRIDSIZE / 3, -2.25f + z + 4));
            sensor3.setRotation(new WWVector(0, segangle, 90));
            addContenderSensor(sensor3, gridx, gridy, gridz, rotation, x, y - GRIDSIZE / 3, 0);
        }
        addObject(sensor3);

        // inside wall
        WWBox wall1a = new WWBox();
        // Six walls, three on each side, follow the three segments at 10 units either side of the
        // centre line, with extra tilt on the ramp sections.
        wall1a.setFixed(true);
        wall1a.setMonolithic(true);
        wall1a.setSize(new WWVector(segwidth + 1, 2, 3));
        wall1a.noXPenetration = true;
        wall1a.noZPenetration = true;
        if (rotation == 0 || rotation == 2) {
            wall1a.setRotation(new WWVector(0, segangle + 2, 0));
            wall1a.setPosition(new WWVector(x - GRIDSIZE / 3, y + 10, 3 + z));
        } else {
            wall1a.setRotation(new WWVector(0, -segangle - 2, 90));
            wall1a.setPosition(new WWVector(x + 10, y - GRIDSIZE / 3, 3 + z));
        }
        wall1a.setTextureURL(0, "bridgegraphic");
        wall1a.setTextureScaleX(0, 0.3f);
        wall1a.setImpactSound("carCrash");
        wall1a.setSlidingSound("carScrape");
        wall1a.addBehavior(new CrashBehavior());
        addObject(wall1a);

        // inside wall
        WWBox wall2a = new WWBox();
        wall2a.setFixed(true);
        wall2a.setMonolithic(true);
        wall2a.setSize(new WWVector(segwidth + 0.25f, 2, 3));
        wall2a.noXPenetration = true;
        wall2a.noZPenetration = true;
        if (rotation == 0 || rotation == 2) {
            wall2a.setPosition(new WWVector(x, y + 10, 5.9f + z));
        } else {
            wall2a.setRotation(new WWVector(0, 0, 90));
            wall2a.setPosition(new WWVector(x + 10, y, 5.9f + z));
        }
        wall2a.setTextureURL(0, "bridgegraphic");
        wall2a.setTextureScaleX(0, 0.3f);
        wall2a.setImpactSound("carCrash");
        wall2a.setSlidingSound("carScrape");
        wall2a.addBehavior(new CrashBehavior());
        addObject(wall2a);

        // inside wall
        WWBox wall3a = new WWBox();
        wall3a.setFixed(true);
        wall3a.setMonolithic(true);
        wall3a.setSize(new WWVector(segwidth + 1, 2, 3));
        wall3a.noXPenetration = true;
        wall3a.noZPenetration = true;
        if (rotation == 0 || rotation == 2) {
            wall3a.setRotation(new WWVector(0, -segangle - 2, 0));
            wall3a.setPosition(new WWVector(x + GRIDSIZE / 3, y + 10, 3 + z));
        } else {
            wall3a.setRotation(new WWVector(0, segangle + 2, 90));
            wall3a.setPosition(new WWVector(x + 10, y + GRIDSIZE / 3, 3 + z));
        }
        wall3a.setTextureURL(0, "bridgegraphic");
        wall3a.setTextureScaleX(0, 0.3f);
        wall3a.setImpactSound("carCrash");
        wall3a.setSlidingSound("carScrape");
        wall3a.addBehavior(new CrashBehavior());
        addObject(wall3a);

        // outside wall
        WWBox wall1b = new WWBox();
        wall1b.setFixed(true);
        wall1b.setMonolithic(true);
        wall1b.setSize(new WWVector(segwidth + 1, 2, 3));
        wall1b.noXPenetration = true;
        wall1b.noZPenetration = true;
        if (rotation == 0 || rotation == 2) {
            wall1b.setRotation(new WWVector(0, segangle + 2, 0));
            wall1b.setPosition(new WWVector(x - GRIDSIZE / 3, y - 10, 3 + z));
        } else {
            wall1b.setRotation(new WWVector(0, -segangle - 2, 90));
            wall1b.setPosition(new WWVector(x - 10, y - GRIDSIZE / 3, 3 + z));
        }
        wall1b.setTextureURL(0, "bridgegraphic");
        wall1b.setTextureScaleX(0, 0.3f);
        wall1b.setImpactSound("carCrash");
        wall1b.setSlidingSound("carScrape");
        wall1b.addBehavior(new CrashBehavior());
        addObject(wall1b);

        // outside wall
        WWBox wall2b = new WWBox();
        wall2b.setFixed(true);
        wall2b.setMonolithic(true);
        wall2b.setSize(new WWVector(segwidth + 0.25f, 2, 3));
        wall2b.noXPenetration = true;
        wall2b.noZPenetration = true;
        if (rotation == 0 || rotation == 2) {
            wall2b.setPosition(new WWVector(x, y - 10, 5.9f + z));
        } else {
            wall2b.setRotation(new WWVector(0, 0, 90));
            wall2b.setPosition(new WWVector(x - 10, y, 5.9f + z));
        }
        wall2b.setTextureURL(0, "bridgegraphic");
        wall2b.setTextureScaleX(0, 0.3f);
        wall2b.setImpactSound("carCrash");
        wall2b.setSlidingSound("carScrape");
        wall2b.addBehavior(new CrashBehavior());
        addObject(wall2b);

        // outside wall
        WWBox wall3b = new WWBox();
        wall3b.setFixed(true);
        wall3b.setMonolithic(true);
        wall3b.setSize(new WWVector(segwidth + 1, 2, 3));
        wall3b.noXPenetration = true;
        wall3b.noZPenetration = true;
        if (rotation == 0 || rotation == 2) {
            wall3b.setRotation(new WWVector(0, -segangle - 2, 0));
            wall3b.setPosition(new WWVector(x + GRIDSIZE / 3, y - 10, 3 + z));
        } else {
            wall3b.setRotation(new WWVector(0, segangle + 2, 90));
            wall3b.setPosition(new WWVector(x - 10, y + GRIDSIZE / 3, 3 + z));
        }
        wall3b.setTextureURL(0, "bridgegraphic");
        wall3b.setTextureScaleX(0, 0.3f);
        wall3b.setImpactSound("carCrash");
        wall3b.setSlidingSound("carScrape");
        wall3b.addBehavior(new CrashBehavior());
        addObject(wall3b);

        // step
        moveForward();
    }

    /**
     * Builds a straight cell with a vertical loop over it: road with built-in steering, two side
     * walls, the loop road in two cylinder sections and two transparent side plates. The cursor
     * then moves forward.
     */
    public void makeLoop() {
        flattenGround(gridx, gridy, rotation, false, false);
        float x = gridx * GRIDSIZE - GRIDSIZE / 2;
        float y = -gridy * GRIDSIZE + GRIDSIZE / 2;
        float z = GRIDHEIGHT * gridz;
        // road
        WWBox straight1 = new WWBox();
        straight1.setName("track");
        straight1.setMonolithic(true);
        straight1.setFixed(true);
        straight1.setGroup(straightTrackGroup);
        straight1.setTextureURL(0, "asphalt");
        straight1.setSize(new WWVector(GRIDSIZE + 0.1f, GRIDSIZE / 4, GRIDHEIGHT - 10.1f));
        straight1.setPosition(new WWVector(x, y, -1.5f + z));
        if (rotation == 0 || rotation == 2) {
            straight1.setRotation(new WWVector(0, 0, 0));
        } else {
            straight1.setRotation(new WWVector(0, 0, 90));
        }
        // The road object steers directly, with no separate sensor.
        addContenderSensor(straight1, gridx, gridy, gridz, rotation, x, y, 0);
        addObject(straight1);

        // wall
        WWBox wall1a = new WWBox();
        wall1a.setName("wall");
        wall1a.setFixed(true);
        wall1a.setMonolithic(true);
        wall1a.setGroup(straightWallGroup);
        wall1a.setSize(new WWVector(GRIDSIZE + 0.1f, 2, 3));
        if (rotation == 0 || rotation == 2) {
            wall1a.setPosition(new WWVector(x, y + GRIDSIZE / 8, z));
        } else {
            wall1a.setRotation(new WWVector(0, 0, 90));
            wall1a.setPosition(new WWVector(x + GRIDSIZE / 8, y, z));
        }
        wall1a.setTextureURL(0, "straightgraphic");
        wall1a.setTextureScaleX(0, 0.1f);
        wall1a.setImpactSound("carCrash");
        wall1a.setSlidingSound("carScrape");
        wall1a.addBehavior(new CrashBehavior());
        addObject(wall1a);

        // wall
        WWBox wall1b = new WWBox();
        wall1b.setName("wall");
        wall1b.setFixed(true);
        wall1b.setMonolithic(true);
        wall1b.setGroup(straightWallGroup);
        wall1b.setSize(new WWVector(GRIDSIZE + 0.1f, 2, 3));

        if (rotation == 0 || rotation == 2) {
            wall1b.setPosition(new WWVector(x, y - GRIDSIZE / 8, z));
        } else {
            wall1b.setRotation(new WWVector(0, 0, 90));
            wall1b.setPosition(new WWVector(x - GRIDSIZE / 8, y, z));
        }
        wall1b.setTextureURL(0, "straightgraphic");
        wall1b.setTextureScaleX(0, 0.1f);
        wall1b.setImpactSound("carCrash");
        wall1b.setSlidingSound("carScrape");
        wall1b.addBehavior(new CrashBehavior());
        addObject(wall1b);

        // The first loop section stands upright, turned to the heading; its name "loop" makes
        // CarBehavior treat it as drivable.
        WWCylinder loop = new WWCylinder();
        loop.setCircleVertices(32);
        loop.setName("loop");
        loop.setFixed(true);
        loop.setMonolithic(true);
        loop.setTextureURL(0, "asphalt");
        loop.setHollow(0.7f);
        loop.setSize(new WWVector(GRIDSIZE / 2, GRIDSIZE / 2, 10));
        loop.setPosition(new WWVector(x, y + GRIDSIZE / 16, z + 15));
        if (rotation == 0) {
            loop.setCutoutStart(0.25f);
            loop.setRotation(new WWVector(0, 90, 270));
        } else if (rotation == 1) {
            loop.setRotation(new WWVector(0, 90, 0));
        } else if (rotation == 2) {
            loop.setRotation(new WWVector(0, 90, 90));
        } else {
            loop.setRotation(new WWVector(0, 90, 0));
        }
        addObject(loop);

        // The second section is attached to the first through setParent and named "loop2", which
        // CarBehavior does not list as drivable.
        WWCylinder loop2 = new WWCylinder();
        loop2.setCircleVertices(32);
        loop2.setName("loop2");
        loop2.setFixed(true);
        loop2.setMonolithic(true);
        loop2.setTextureURL(0, "asphalt");
        loop2.setHollow(0.7f);
        loop2.setSize(new WWVector(GRIDSIZE / 2, GRIDSIZE / 2, 10));
        loop2.setPosition(0, 0, 10);
        loop2.setRotation(0, 0, -90);
        loop2.setCutoutStart(0.25f);
        loop2.setParent(loop);
        addObject(loop2);

        // wall
        WWSimpleShape loopwall1 = new WWCylinder();
        // Transparent discs on either side of the loop, 10 units off the centre line, keep cars
        // inside it.
        loopwall1.setCircleVertices(32);
        loopwall1.setFixed(true);
        loopwall1.setMonolithic(true);
        loopwall1.setTransparency(0, 1);
        loopwall1.setSize(GRIDSIZE / 2, GRIDSIZE / 2, 2);
        if (rotation == 0) {
            loopwall1.setPosition(new WWVector(x, y - GRIDSIZE / 8, 15 + z));
            loopwall1.setRotation(new WWVector(0, 90, 270));
        } else if (rotation == 1) {
            loopwall1.setPosition(new WWVector(x - GRIDSIZE / 8, y, 15 + z));
            loopwall1.setRotation(new WWVector(0, 90, 0));
        } else if (rotation == 2) {
            loopwall1.setPosition(new WWVector(x, y + GRIDSIZE / 8, 15 + z));
            loopwall1.setRotation(new WWVector(0, 90, 90));
        } else {
            loopwall1.setPosition(new WWVector(x + GRIDSIZE / 8, y, 15 + z));
            loopwall1.setRotation(new WWVector(0, 90, 0));
        }
        addObject(loopwall1);

        // wall
        WWSimpleShape loopwall2 = new WWCylinder();
        loopwall2.setCircleVertices(32);
        loopwall2.setFixed(true);
        loopwall2.setMonolithic(true);
        loopwall2.setTransparency(0, 1);
        loopwall2.setSize(GRIDSIZE / 2, GRIDSIZE / 2, 2);
        if (rotation == 0) {
            loopwall2.setPosition(new WWVector(x, y + GRIDSIZE / 8, 15 + z));
            loopwall2.setRotation(new WWVector(0, 90, 270));
        } else if (rotation == 1) {
            loopwall2.setPosition(new WWVector(x + GRIDSIZE / 8, y, 15 + z));
            loopwall2.setRotation(new WWVector(0, 90, 0));
        } else if (rotation == 2) {
            loopwall2.setPosition(new WWVector(x, y - GRIDSIZE / 8, 15 + z));
            loopwall2.setRotation(new WWVector(0, 90, 90));
        } else {
            loopwall2.setPosition(new WWVector(x - GRIDSIZE / 8, y, 15 + z));
            loopwall2.setRotation(new WWVector(0, 90, 0));
        }
        addObject(loopwall2);

        // step
        moveForward();
    }

    /**
     * Builds a jump: a 20-degree ramp named "jump" on the entry third and a flat landing road on
     * the far third, with walls. The cursor then moves forward.
     */
    public void makeJump() {
        flattenGround(gridx, gridy, rotation, false, false);
        float x = gridx * GRIDSIZE - GRIDSIZE / 2;
        float y = -gridy * GRIDSIZE + GRIDSIZE / 2;
        float z = GRIDHEIGHT * gridz;
        float segwidth = GRIDSIZE / 3;
        float segangle = 20;

        // road1
        WWBox straight1 = new WWBox();
        straight1.setName("jump");
        straight1.setFixed(true);
        straight1.setMonolithic(true);
        straight1.noXPenetration = true;
        straight1.noYPenetration = true;
        straight1.setTextureURL(0, "asphalt");
        straight1.setShininess(0, ASPHALT_SHININESS);
        straight1.setSize(new WWVector(segwidth + 1, GRIDSIZE / 4, 2));
        // Each branch places the ramp on the entry side for that heading; a rotation outside 0 to
        // 3 matches no branch and leaves the object unplaced.
        if (rotation == 0) {
            straight1.setPosition(new WWVector(x - GRIDSIZE / 3, y, 4.25f + z));
            addContenderSensor(straight1, gridx, gridy, gridz, rotation, x - GRIDSIZE / 3, y, 0);
            straight1.setRotation(new WWVector(0, segangle, 0));
        } else if (rotation == 1) {
            straight1.setPosition(new WWVector(x, y + GRIDSIZE / 3, 4.25f + z));
            addContenderSensor(straight1, gridx, gridy, gridz, rotation, x, y + GRIDSIZE / 3, 0);
            straight1.setRotation(new WWVector(0, segangle, 90));
        } else if (rotation == 2) {
            straight1.setPosition(new WWVector(x + GRIDSIZE / 3, y, 4.25f + z));
            addContenderSensor(straight1, gridx, gridy, gridz, rotation, x + GRIDSIZE / 3, y, 0);
            straight1.setRotation(new WWVector(0, -segangle, 0));
        } else if (rotation == 3) {
            straight1.setPosition(new WWVector(x, y - GRIDSIZE / 3, 4.25f + z));
            addContenderSensor(straight1, gridx, gridy, gridz, rotation, x, y - GRIDSIZE / 3, 0);
            straight1.setRotation(new WWVector(0, -segangle, 90));
        }
        addObject(straight1);

        // road3
        WWBox straight3 = new WWBox();
        // The landing road is named "track" and sits at normal road height.
        straight3.setName("track");
        straight3.setFixed(true);
        straight3.setMonolithic(true);
        straight3.noXPenetration = true;
        straight3.noYPenetration = true;
        straight3.setTextureURL(0, "asphalt");
        straight3.setShininess(0, ASPHALT_SHININESS);
        straight3.setSize(new WWVector(segwidth + 2, GRIDSIZE / 4, GRIDHEIGHT - 10.1f));
        if (rotation == 0) {
            straight3.setPosition(new WWVector(x + GRIDSIZE / 3, y, -1.5f + z));
            addContenderSensor(straight3, gridx, gridy, gridz, rotation, x - GRIDSIZE / 3, y, 0);
            straight3.setRotation(new WWVector(0, 0, 0));
        } else if (rotation == 1) {
            straight3.setPosition(new WWVector(x, y - GRIDSIZE / 3, -1.5f + z));
            addContenderSensor(straight3, gridx, gridy, gridz, rotation, x, y + GRIDSIZE / 3, 0);
            straight3.setRotation(new WWVector(0, 0, 90));
        } else if (rotation == 2) {
            straight3.setPosition(new WWVector(x - GRIDSIZE / 3, y, -1.5f + z));
            addContenderSensor(straight3, gridx, gridy, gridz, rotation, x + GRIDSIZE / 3, y, 0);
            straight3.setRotation(new WWVector(0, 0, 0));
        } else if (rotation == 3) {
            straight3.setPosition(new WWVector(x, y + GRIDSIZE / 3, -1.5f + z));
            addContenderSensor(straight3, gridx, gridy, gridz, rotation, x, y - GRIDSIZE / 3, 0);
            straight3.setRotation(new WWVector(0, 0, 90));
        }
        addObject(straight3);

        // walls:
        // wall1a
        WWSimpleShape wall1a = new WWBox();
        // Ramp walls tilt with the ramp; landing walls stay flat at road level.
        wall1a.setFixed(true);
        wall1a.setMonolithic(true);
        wall1a.setSize(new WWVector(segwidth + 1, 2, 3));
        if (rotation == 0) {
            wall1a.setRotation(new WWVector(0, segangle + 0, 0));
            wall1a.setPosition(new WWVector(x - GRIDSIZE / 3, y + 10, 4.75f + z));
        } else if (rotation == 1) {
            wall1a.setRotation(new WWVector(0, segangle + 0, 90));
            wall1a.setPosition(new WWVector(x + 10, y + GRIDSIZE / 3, 4.75f + z));
        } else if (rotation == 2) {
            wall1a.setRotation(new WWVector(0, -segangle - 0, 0));
            wall1a.setPosition(new WWVector(x + GRIDSIZE / 3, y + 10, 4.75f + z));
        } else if (rotation == 3) {
            wall1a.setRotation(new WWVector(0, -segangle - 0, 90));
            wall1a.setPosition(new WWVector(x + 10, y - GRIDSIZE / 3, 4.75f + z));
        }
        wall1a.setTextureURL(0, "bridgegraphic");
        wall1a.setTextureScaleX(0, 0.3f);
        wall1a.setImpactSound("carCrash");
        wall1a.setSlidingSound("carScrape");
        wall1a.addBehavior(new CrashBehavior());
        addObject(wall1a);

        // wall1b
        WWSimpleShape wall1b = new WWBox();
        wall1b.setFixed(true);
        wall1b.setMonolithic(true);
        wall1b.setSize(new WWVector(segwidth + 1, 2, 3));
        if (rotation == 0) {
            wall1b.setRotation(new WWVector(0, segangle + 0, 0));
            wall1b.setPosition(new WWVector(x - GRIDSIZE / 3, y - 10, 4.75f + z));
        } else if (rotation == 1) {
            wall1b.setRotation(new WWVector(0, segangle + 0, 90));
            wall1b.setPosition(new WWVector(x - 10, y + GRIDSIZE / 3, 4.75f + z));
        } else if (rotation == 2) {
            wall1b.setRotation(new WWVector(0, -segangle - 0, 0));
            wall1b.setPosition(new WWVector(x + GRIDSIZE / 3, y - 10, 4.75f + z));
        } else if (rotation == 3) {
            wall1b.setRotation(new WWVector(0, -segangle - 0, 90));
            wall1b.setPosition(new WWVector(x - 10, y - GRIDSIZE / 3, 4.75f + z));
        }
        wall1b.setTextureURL(0, "bridgegraphic");
        wall1b.setTextureScaleX(0, 0.3f);
        wall1b.setImpactSound("carCrash");
        wall1b.setSlidingSound("carScrape");
        wall1b.addBehavior(new CrashBehavior());
        addObject(wall1b);

        // wall3a
        WWSimpleShape wall3a = new WWBox();
        wall3a.setFixed(true);
        wall3a.setMonolithic(true);
        wall3a.setSize(new WWVector(segwidth + 1, 2, 3));
        if (rotation == 0) {
            wall3a.setRotation(new WWVector(0, 0, 0));
            wall3a.setPosition(new WWVector(x + GRIDSIZE / 3, y + 10, z));
        } else if (rotation == 1) {
            wall3a.setRotation(new WWVector(0, 0, 90));
            wall3a.setPosition(new WWVector(x + 10, y - GRIDSIZE / 3, z));
        } else if (rotation == 2) {
            wall3a.setRotation(new WWVector(0, 0, 0));
            wall3a.setPosition(new WWVector(x - GRIDSIZE / 3, y + 10, z));
        } else if (rotation == 3) {
            wall3a.setRotation(new WWVector(0, 0, 90));
            wall3a.setPosition(new WWVector(x + 10, y + GRIDSIZE / 3, z));
        }
        wall3a.setTextureURL(0, "bridgegraphic");
        wall3a.setTextureScaleX(0, 0.3f);
        wall3a.setImpactSound("carCrash");
        wall3a.setSlidingSound("carScrape");
        wall3a.addBehavior(new CrashBehavior());
        addObject(wall3a);

        // wall3b
        WWSimpleShape wall3b = new WWBox();
        wall3b.setFixed(true);
        wall3b.setMonolithic(true);
        wall3b.setSize(new WWVector(segwidth + 1, 2, 3));
        if (rotation == 0) {
            wall3b.setRotation(new WWVector(0, 0, 0));
            wall3b.setPosition(new WWVector(x + GRIDSIZE / 3, y - 10, z));
        } else if (rotation == 1) {
            wall3b.setRotation(new WWVector(0, 0, 90));
            wall3b.setPosition(new WWVector(x - 10, y - GRIDSIZE / 3, z));
        } else if (rotation == 2) {
            wall3b.setRotation(new WWVector(0, 0, 0));
            wall3b.setPosition(new WWVector(x - GRIDSIZE / 3, y - 10, z));
        } else if (rotation == 3) {
            wall3b.setRotation(new WWVector(0, 0, 90));
            wall3b.setPosition(new WWVector(x - 10, y + GRIDSIZE / 3, z));
        }
        wall3b.setTextureURL(0, "bridgegraphic");
        wall3b.setTextureScaleX(0, 0.3f);
        wall3b.setImpactSound("carCrash");
        wall3b.setSlidingSound("carScrape");
        wall3b.addBehavior(new CrashBehavior());
        addObject(wall3b);

        // step
        moveForward();
    }

    /**
     * Builds a 10-degree ramp up one level, with side walls, then moves the cursor forward and one
     * level up. The road steers directly.
     */
    public void makeRampUp() {
        flattenGround(gridx, gridy, rotation, false, false);
        float x = gridx * GRIDSIZE - GRIDSIZE / 2;
        float y = -gridy * GRIDSIZE + GRIDSIZE / 2;
        float z = GRIDHEIGHT * gridz;
        // road1
        WWBox straight1 = new WWBox();
        straight1.setName("track");
        straight1.setFixed(true);
        straight1.setMonolithic(true);
        straight1.noXPenetration = true;
        straight1.noYPenetration = true;
        straight1.setGroup(straightTrackGroup);
        straight1.setTextureURL(0, "asphalt");
        straight1.setShininess(0, ASPHALT_SHININESS);
        // The road is 83 long, slightly longer than the cell, so it bridges the two heights at
        // either end.
        straight1.setSize(new WWVector(GRIDSIZE + 3, GRIDSIZE / 4, GRIDHEIGHT - 10.1f));
        straight1.setPosition(new WWVector(x, y, 5.5f + z));
        if (rotation == 0) {
            straight1.setRotation(new WWVector(0, 10, 0));
        } else if (rotation == 1) {
            straight1.setRotation(new WWVector(0, 10, 90));
        } else if (rotation == 2) {
            straight1.setRotation(new WWVector(0, -10, 0));
        } else {
            straight1.setRotation(new WWVector(0, -10, 90));
        }
        addContenderSensor(straight1, gridx, gridy, gridz, rotation, x, y, 0);
        addObject(straight1);

        // wall1a
        WWBox wall1a = new WWBox();
        wall1a.setName("wall");
        wall1a.setFixed(true);
        wall1a.setMonolithic(true);
        wall1a.setGroup(straightWallGroup);
        wall1a.setSize(new WWVector(GRIDSIZE + 2, 2, 3));
        wall1a.noXPenetration = true;
        wall1a.noZPenetration = true;
        if (rotation == 0) {
            wall1a.setRotation(new WWVector(0, 10, 0));
            wall1a.setPosition(new WWVector(x, y + GRIDSIZE / 8, 7 + z));
        } else if (rotation == 1) {
            wall1a.setRotation(new WWVector(0, 10, 90));
            wall1a.setPosition(new WWVector(x + GRIDSIZE / 8, y, 7 + z));
        } else if (rotation == 2) {
            wall1a.setRotation(new WWVector(0, -10, 0));
            wall1a.setPosition(new WWVector(x, y + GRIDSIZE / 8, 7 + z));
        } else {
            wall1a.setRotation(new WWVector(0, -10, 90));
            wall1a.setPosition(new WWVector(x + GRIDSIZE / 8, y, 7 + z));
        }
        wall1a.setTextureURL(0, "straightgraphic");
        wall1a.setTextureScaleX(0, 0.1f);
        wall1a.setImpactSound("carCrash");
        wall1a.setSlidingSound("carScrape");
        wall1a.addBehavior(new CrashBehavior());
        addObject(wall1a);

        // wall1b
        WWBox wall1b = new WWBox();
        wall1b.setName("wall");
        wall1b.setFixed(true);
        wall1b.setMonolithic(true);
        wall1b.setGroup(straightWallGroup);
        wall1b.setSize(new WWVector(GRIDSIZE + 2, 2, 3));
        wall1b.noXPenetration = true;
        wall1b.noZPenetration = true;
        if (rotation == 0) {
            wall1b.setRotation(new WWVector(0, 10, 0));
            wall1b.setPosition(new WWVector(x, y - GRIDSIZE / 8, 7 + z));
        } else if (rotation == 1) {
            wall1b.setRotation(new WWVector(0, 10, 90));
            wall1b.setPosition(new WWVector(x - GRIDSIZE / 8, y, 7 + z));
        } else if (rotation == 2) {
            wall1b.setRotation(new WWVector(0, -10, 0));
            wall1b.setPosition(new WWVector(x, y - GRIDSIZE / 8, 7 + z));
        } else {
            wall1b.setRotation(new WWVector(0, -10, 90));
            wall1b.setPosition(new WWVector(x - GRIDSIZE / 8, y, 7 + z));
        }
        wall1b.setTextureURL(0, "straightgraphic");
        wall1b.setTextureScaleX(0, 0.1f);
        wall1b.setImpactSound("carCrash");
        wall1b.setSlidingSound("carScrape");
        wall1b.addBehavior(new CrashBehavior());
        addObject(wall1b);

        // step
        moveForward();
        // The next piece is built one level higher, 14.1 more in z.
        moveUp();
    }

    /**
     * Builds a ramp down one level. The cursor drops first, so the ramp is set at the lower level
     * with the same offsets as makeRampUp and the opposite tilt.
     */
    public void makeRampDown() {
        moveDown();
        flattenGround(gridx, gridy, rotation, false, false);
        float x = gridx * GRIDSIZE - GRIDSIZE / 2;
        float y = -gridy * GRIDSIZE + GRIDSIZE / 2;
        float z = GRIDHEIGHT * gridz;
        // road1
        WWBox straight1 = new WWBox();
        straight1.setName("track");
        straight1.setFixed(true);
        straight1.setMonolithic(true);
        straight1.noXPenetration = true;
        straight1.noYPenetration = true;

        straight1.setGroup(straightTrackGroup);
        straight1.setTextureURL(0, "asphalt");
        straight1.setShininess(0, ASPHALT_SHININESS);
        straight1.setSize(new WWVector(GRIDSIZE + 3.1f, GRIDSIZE / 4, GRIDHEIGHT - 10.1f));
        straight1.setPosition(new WWVector(x, y, 5.5f + z));
        if (rotation == 0) {
            straight1.setRotation(new WWVector(0, -10, 0));
        } else if (rotation == 1) {
            straight1.setRotation(new WWVector(0, -10, 90));
        } else if (rotation == 2) {
            straight1.setRotation(new WWVector(0, 10, 0));
        } else {
            straight1.setRotation(new WWVector(0, 10, 90));
        }
        addObject(straight1);

        // sensor
        WWBox sensor1 = new WWBox();
        // Non-solid sensor 4 above the road; it steers cars toward the lane.
        sensor1.setFixed(true);
        sensor1.setSolid(false);
        sensor1.setDensity(0);
        sensor1.setFriction(1);
        sensor1.noXPenetration = true;
        sensor1.noYPenetration = true;
        sensor1.setTransparency(0, 1);
        sensor1.setSize(new WWVector(GRIDSIZE + 3.1f, GRIDSIZE / 4, GRIDHEIGHT - 10.1f));
        sensor1.setPosition(new WWVector(x, y, 5.5f + z + 4));
        if (rotation == 0) {
            sensor1.setRotation(new WWVector(0, -10, 0));
        } else if (rotation == 1) {
            sensor1.setRotation(new WWVector(0, -10, 90));
        } else if (rotation == 2) {
            sensor1.setRotation(new WWVector(0, 10, 0));
        } else {
            sensor1.setRotation(new WWVector(0, 10, 90));
        }
        addContenderSensor(sensor1, gridx, gridy, gridz, rotation, x, y, 0);
        addObject(sensor1);

        // wall1a
        WWBox wall1a = new WWBox();
        wall1a.setName("wall");
        wall1a.setFixed(true);
        wall1a.setMonolithic(true);
        wall1a.setGroup(straightWallGroup);
        wall1a.setSize(new WWVector(GRIDSIZE + 2, 2, 3));
        wall1a.noXPenetration = true;
        wall1a.noZPenetration = true;
        if (rotation == 0) {
            wall1a.setRotation(new WWVector(0, -10, 0));
            wall1a.setPosition(new WWVector(x, y + GRIDSIZE / 8, 7 + z));
        } else if (rotation == 1) {
            wall1a.setRotation(new WWVector(0, -10, 90));
            wall1a.setPosition(new WWVector(x + GRIDSIZE / 8, y, 7 + z));
        } else if (rotation == 2) {
            wall1a.setRotation(new WWVector(0, 10, 0));
            wall1a.setPosition(new WWVector(x, y + GRIDSIZE / 8, 7 + z));
        } else {
            wall1a.setRotation(new WWVector(0, 10, 90));
            wall1a.setPosition(new WWVector(x + GRIDSIZE / 8, y, 7 + z));
        }
        wall1a.setTextureURL(0, "straightgraphic");
        wall1a.setTextureScaleX(0, 0.1f);
        wall1a.setImpactSound("carCrash");
        wall1a.setSlidingSound("carScrape");
        wall1a.addBehavior(new CrashBehavior());
        addObject(wall1a);

        // wall1b
        WWBox wall1b = new WWBox();
        wall1b.setName("wall");
        wall1b.setFixed(true);
        wall1b.setMonolithic(true);
        wall1b.setGroup(straightWallGroup);
        wall1b.setSize(new WWVector(GRIDSIZE + 2, 2, 3));
        wall1b.noXPenetration = true;
        wall1b.noZPenetration = true;
        if (rotation == 0) {
            wall1b.setRotation(new WWVector(0, -10, 0));
            wall1b.setPosition(new WWVector(x, y - GRIDSIZE / 8, 7 + z));
        } else if (rotation == 1) {
            wall1b.setRotation(new WWVector(0, -10, 90));
            wall1b.setPosition(new WWVector(x - GRIDSIZE / 8, y, 7 + z));
        } else if (rotation == 2) {
            wall1b.setRotation(new WWVector(0, 10, 0));
            wall1b.setPosition(new WWVector(x, y - GRIDSIZE / 8, 7 + z));
        } else {
            wall1b.setRotation(new WWVector(0, 10, 90));
            wall1b.setPosition(new WWVector(x - GRIDSIZE / 8, y, 7 + z));
        }
        wall1b.setTextureURL(0, "straightgraphic");
        wall1b.setTextureScaleX(0, 0.1f);
        wall1b.setImpactSound("carCrash");
        wall1b.setSlidingSound("carScrape");
        wall1b.addBehavior(new CrashBehavior());
        addObject(wall1b);

        // step
        moveForward();
    }

    /**
     * Builds the world buttons once: slot 0 pauses, slot 1 changes the view and slot 7 uses the
     * first powerup. The other slots stay empty.
     */
    @Override
    public WWAction[] getWorldActions() {
        if (worldActions == null) {
            WWAction[] actions = new WWAction[8];
            actions[0] = new Pause2Action();
            actions[1] = new ChangeViewAction();
            actions[7] = new PowerupAction(0);
            worldActions = actions;
        }
        return worldActions;
    }

    /**
     * Stores the buttons and tells the client they changed, so it redraws them.
     */
    public void setAvatarActions(WWAction[] actions) {
        avatarActions = actions;
        clientModel.fireClientModelChanged(ClientModelChangedEvent.EVENT_TYPE_AVATAR_ACTIONS_CHANGED);
    }

    @Override
    public WWAction[] getAvatarActions() {
        return avatarActions;
    }

    /**
     * Counts down one second per step on a fresh one-shot timer that cancels itself. countDown(3)
     * shows 3, 2 and 1, then after a fourth second shows "Go!!" and starts the race.
     */
    void countDown(final int secs) {
        final java.util.Timer timer = new java.util.Timer();
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (secs > 0) {
                    playSound("beep", 0.25f, 0.75f);
                    clientModel.flashMessage("" + secs, true);
                    countDown(secs - 1);
                } else {
                    playSound("beep", 0.25f, 1.00f);
                    clientModel.flashMessage("Go!!", true);
                    AndroidClientModel.getClientModel().setCameraDampRate(3);
                    startRacing();
                }
            }
        }, 1000);
    }

    @Override
    public boolean usesAccelerometer() {
        return true;
    }

    /**
     * Starts the race: picks one of five ambience tracks at random, records the start time,
     * applies neutral input, sets contender speeds and shows the powerup buttons.
     */
    public synchronized void startRacing() {
        int i = (int) FastMath.random(1, 5.9f);
        playSong("race_ambiance" + i, 0.25f);
        raceStartTime = getWorldTime();
        racing = true;
        raceStarted = false;
        controller(0, 0);
        updateContenderSpeeds();
        updateAvatarActions();
        clientModel.showBannerAds();
    }

    /**
     * Sets each contender's target thrust. Progress is lap * 100 + sensor index, so ranking holds
     * while a lap has fewer than 100 sensors. Base speed = 15 + 0.75 * random(-n, n) + level + 0.5
     * * lap, with n the number of contenders.
     */
    public synchronized void updateContenderSpeeds() {
        if (racing) {
            int avatarSpot = avatar.lap * 100 + avatar.number;
            for (int i = 0; i < contenders.size(); i++) {
                Contender contender = contenders.get(i);
                if (contender.robot != avatar || demo) {
                    int contenderSpot = contender.robot.lap * 100 + contender.robot.number;
                    // Thrust is set on a copy of the robot and handed to the client model by id,
                    // which applies it to the real robot.
                    WWObject c = (WWObject) contender.robot.clone();
                    float speed = 15f + 0.75f * FastMath.random(-contenders.size(), contenders.size()) + 1.0f * getLevel() + 0.5f * lap;
                    // Worked example: level 2, lap 1 and 3 contenders give 17.5 plus up to 2.25
                    // either way. It is cut to 60% for a contender ahead of the avatar and raised
                    // to 120% for one behind; a time warp then scales it by 0.15 and a sonic boom
                    // by 0.25.
                    if (contenderSpot > avatarSpot) {
                        speed *= 0.6f;
                    } else if (contenderSpot < avatarSpot) {
                        speed *= 1.2f;
                    }
                    if (warping) {
                        speed *= 0.15f;
                    }
                    if (booming) {
                        speed *= 0.25f;
                    }
                    c.setThrust(new WWVector(0, -speed, 0));
                    c.setThrustVelocity(new WWVector(0, -speed, 0));
                    clientModel.thrustObject(contender.robot.getId(), c);
                }
            }
        }
    }

    /**
     * Outside a race the only button is Race. During a race, slots 0 to 3 hold one button per
     * powerup, up to four, and slot 7 always uses the first powerup. With no powerups there are no
     * buttons.
     */
    public void updateAvatarActions() {
        WWAction[] avatarActions;
        if (!racing) {
            avatarActions = new WWAction[] { new RaceAction(), };
        } else {
            if (avatar.powerups.size() == 1) {
                avatarActions = new WWAction[8];
                avatarActions[0] = new PowerupAction(0);
                avatarActions[7] = new PowerupAction(0);
            } else if (avatar.powerups.size() == 2) {
                avatarActions = new WWAction[8];
                avatarActions[0] = new PowerupAction(0);
                avatarActions[1] = new PowerupAction(1);
                avatarActions[7] = new PowerupAction(0);
            } else if (avatar.powerups.size() == 3) {
                avatarActions = new WWAction[8];
                avatarActions[0] = new PowerupAction(0);
                avatarActions[1] = new PowerupAction(1);
                avatarActions[2] = new PowerupAction(2);
                avatarActions[7] = new PowerupAction(0);
            } else if (avatar.powerups.size() >= 4) {
                avatarActions = new WWAction[8];
                avatarActions[0] = new PowerupAction(0);
                avatarActions[1] = new PowerupAction(1);
                avatarActions[2] = new PowerupAction(2);
                avatarActions[3] = new PowerupAction(3);
                avatarActions[7] = new PowerupAction(0);
            } else {
                avatarActions = new WWAction[0];
            }
        }
        setAvatarActions(avatarActions);
    }

    /**
     * Ends the race: stops the music, clears racing so behaviors stop acting, and zeroes thrust,
     * torque and turning on the avatar and every contender. Velocity is left alone, so cars coast.
     */
    public synchronized void stopRacing() {
        stopPlayingSong();
        racing = false;
        clientModel.forceAvatar(0, 0, 0, 0, 0);
        avatar.setThrust(new WWVector(0, 0, 0));
        avatar.setThrustVelocity(new WWVector(0, 0, 0));
        avatar.setTorque(new WWVector(0, 0, 0));
        avatar.setTorqueVelocity(new WWVector(0, 0, 0));
        avatar.setAMomentum(new WWVector(0, 0, 0));
        for (int i = 0; i < contenders.size(); i++) {
            Contender contender = contenders.get(i);
            contender.robot.setThrust(new WWVector(0, 0, 0));
            contender.robot.setThrustVelocity(new WWVector(0, 0, 0));
            contender.robot.setTorque(new WWVector(0, 0, 0));
            contender.robot.setTorqueVelocity(new WWVector(0, 0, 0));
            contender.robot.setAMomentum(new WWVector(0, 0, 0));
        }
    }

    /**
     * Puts everything back on the grid: the avatar stopped at (startx + 7, starty - 1) facing -90,
     * lap 0, all powerups dropped, a new field of contenders drawn and staggered, and
     * finishPosition back to 1. Optionally the camera turns to face the car.
     */
    public synchronized void resetRace(boolean facecamera) {
        clientModel.setCameraDampRate(0);
        float startx = startGridx * GRIDSIZE - GRIDSIZE;
        float starty = -startGridy * GRIDSIZE + GRIDSIZE / 2;
        avatar.setThrust(new WWVector(0, 0, 0));
        avatar.setThrustVelocity(new WWVector(0, 0, 0));
        avatar.setVelocity(new WWVector(0, 0, 0));
        avatar.setTorque(new WWVector(0, 0, 0));
        avatar.setTorqueVelocity(new WWVector(0, 0, 0));
        avatar.setAMomentum(new WWVector(0, 0, 0));
        avatar.setPosition(new WWVector(startx + 7, starty - 1, 1));
        avatar.setRotation(new WWVector(0, 0, -90));
        lap = 0;
        avatar.reset();
        for (int i = 0; i < powerups.size(); i++) {
            BasePowerup powerup = powerups.get(i);
            powerup.drop();
        }
        makeContenders();
        for (int i = 0; i < contenders.size(); i++) {
            Contender contender = contenders.get(i);
            contender.robot.setThrust(new WWVector(0, 0, 0));
            contender.robot.setThrustVelocity(new WWVector(0, 0, 0));
            contender.robot.setVelocity(new WWVector(0, 0, 0));
            contender.robot.setTorque(new WWVector(0, 0, 0));
            contender.robot.setTorqueVelocity(new WWVector(0, 0, 0));
            contender.robot.setAMomentum(new WWVector(0, 0, 0));
            // Contenders alternate sides of the avatar: i = 0, 1, 2, 3, 4 sit at starty +1, -3,
            // +3, -5, +5, against the avatar's -1.
            if (i % 2 == 0) {
                contender.robot.setPosition(new WWVector(startx + 7, starty + 1 + i * 1, 1));
            } else {
                contender.robot.setPosition(new WWVector(startx + 7, starty - 2 - i * 1, 1));
            }
            contender.robot.setRotation(new WWVector(0, 0, -90));
            contender.contenderLap = 0;
            // Clearing the last sensor stops the first steering sample of the new race from using
            // the old race's offset for delta.
            contender.lastTrackObject = null;
            contender.robot.reset();
            contender.finishPosition = 0;
        }
        finishPosition = 1;

        updateAvatarActions();

        if (facecamera) {
            clientModel.setCameraPan(180);
            clientModel.setCameraDistance(clientModel.initiallyFacingDistance);
            clientModel.setCameraTilt(30);
        }
    }

    /**
     * Starts nitro only during a race and reapplies thrust through controller with neutral input;
     * timerEvent ends it 3000 ms later.
     */
    public synchronized void nitroBlast() {
        if (racing) {
            nitro = true;
            nitroUsed = true;
            nitroTime = System.currentTimeMillis();
            controller(0, 0);
        }
    }

    /**
     * Last input, reapplied on landing and used to turn the front wheels.
     */
    public float lastControllerX, lastControllerY;

    /**
     * Turns input into thrust and torque. It is ignored outside a race or while airborne; the
     * forced motion is then zeroed, but the input is still stored.
     */
    @Override
    public boolean controller(float x, float y) {
        if (racing && !avatarCatchingAir) {
            float thrust;
            if (nitro) {
                // Thrust = 2 * min(10, (y + 50) / 5), or 3 times that with nitro, so y = -50 gives
                // 0 and y >= 0 gives the cap of 20 (30 with nitro). It is then scaled by 0.8 +
                // 0.05 * level, so 20 at level 2 becomes 18.
                thrust = 3 * FastMath.min(10, (50 + y) / 10 * 2);
            } else {
                thrust = 2 * FastMath.min(10, (y + 50) / 10 * 2);
            }
            thrust *= 0.8f + 0.05f * getLevel();
            // Turn = 2x, with torque ten times that.
            float turn = 2 * x;
            avatar.setThrust(new WWVector(0, -thrust, 0));
            avatar.setThrustVelocity(new WWVector(0, -thrust, 0));
            avatar.setTorque(new WWVector(0, 0, turn * 10f));
            avatar.setTorqueVelocity(new WWVector(0, 0, turn));
        } else {
            clientModel.forceAvatar(0, 0, 0, 0, 0, 0);
        }
        lastControllerX = x;
        lastControllerY = y;
        return true;
    }

    /**
     * The sensor and move types are non-zero only while racing, so tilt input only drives the car
     * during a race.
     */
    @Override
    public int getSensorXType() {
        return racing ? 1 : 0;
    }

    @Override
    public int getSensorYType() {
        return racing ? 2 : 0;
    }

    @Override
    public int getMoveXType() {
        return racing ? 1 : 0;
    }

    @Override
    public int getMoveYType() {
        return racing ? 2 : 0;
    }

    /**
     * Maps a 0 to 255 input to turn -96 to +95.25: index 0 gives -96, 128 gives 0 and 255 gives
     * 95.25. While airborne it returns a single zero so steering has no effect.
     */
    @Override
    public float[] getMoveXTurn() {
        if (avatarCatchingAir) {
            return new float[] { 0 };
        } else {
            if (turn == null) {
                turn = new float[256];
                for (int i = 0; i < 256; i++) {
                    if (i < 128) {
                        float x = 128 - i;
                        turn[i] = -0.75f * x;
                    } else {
                        float x = i - 128;
                        turn[i] = 0.75f * x;
                    }
                }
            }
            return turn;
        }
    }

    /**
     * Picks the thrust table by nitro state on every call, so nitro takes effect on the next
     * lookup.
     */
    @Override
    public float[] getMoveYThrust() {
        return nitro ? nitroThrust : nonNitroThrust;
    }

    /**
     * Viewpoint counter used only by changeView, separate from the client's viewpoint that
     * ChangeViewAction reads.
     */
    private int view;

    /**
     * Cycles viewpoints 1, 2, 3, 0 using this world's own counter, resetting it to 0 after 3.
     */
    public void changeView() {
        view++;
        if (view == 1) {
            AndroidClientModel.getClientModel().setViewpoint(1);
        } else if (view == 2) {
            AndroidClientModel.getClientModel().setViewpoint(2);
        } else if (view == 3) {
            AndroidClientModel.getClientModel().setViewpoint(3);
        } else {
            AndroidClientModel.getClientModel().setViewpoint(0);
            view = 0;
        }
    }

    @Override
    public boolean dampenCamera() {
        return false;
    }

    /**
     * The player can move the camera only outside a race or while paused.
     */
    @Override
    public boolean allowCameraPositioning() {
        return !racing || AndroidClientModel.getClientModel().paused;
    }

    /**
     * Advances one cell in the heading: 0 is +gridx, 1 is +gridy (lower world y), 2 is -gridx and
     * 3 is -gridy.
     */
    void moveForward() {
        if (rotation == 0) {
            gridx++;
        } else if (rotation == 1) {
            gridy++;
        } else if (rotation == 2) {
            gridx--;
        } else {
            gridy--;
        }
    }

    /**
     * Raises or lowers the build level; each level adds or removes 14.1 in z.
     */
    void moveUp() {
        gridz++;
    }

    void moveDown() {
        gridz--;
    }

    /**
     * Moves to the cell a left curve leads into, then turns the heading one step
     * counter-clockwise, from 3 back to 0. Heading 0 at (3, 1) goes to (3, 2) heading 1.
     */
    void turnLeft() {
        if (rotation == 0) {
            gridy++;
        } else if (rotation == 1) {
            gridx--;
        } else if (rotation == 2) {
            gridy--;
        } else {
            gridx++;
        }
        rotation++;
        if (rotation > 3) {
            rotation = 0;
        }
    }

    /**
     * Mirror of turnLeft: moves to the cell a right curve leads into and turns clockwise, from 0
     * to 3. Heading 0 at (3, 1) goes to (3, 0) heading 3.
     */
    void turnRight() {
        if (rotation == 0) {
            gridy--;
        } else if (rotation == 1) {
            gridx++;
        } else if (rotation == 2) {
            gridy++;
        } else {
            gridx--;
        }
        rotation--;
        if (rotation < 0) {
            rotation = 3;
        }
    }

    /**
     * Shifts half a cell to the stand's side, then flattens that point and its two neighbours
     * along the track.
     */
    public void flattenStand(float gridx, float gridy, int rotation, boolean right) {
        if (right) {
            if (rotation == 0) {
                gridy -= 0.5f;
            } else if (rotation == 1) {
                gridx += 0.5f;
            } else if (rotation == 2) {
                gridy += 0.5f;
            } else {
                gridx -= 0.5f;
            }
        } else {
            if (rotation == 0) {
                gridy += 0.5f;
            } else if (rotation == 1) {
                gridx -= 0.5f;
            } else if (rotation == 2) {
                gridy -= 0.5f;
            } else {
                gridx += 0.5f;
            }
        }

        if (rotation == 0 || rotation == 2) {
            flattenGround(gridx, gridy, rotation, false, false);
            flattenGround(gridx - 1, gridy, rotation, false, false);
            flattenGround(gridx + 1, gridy, rotation, false, false);
        } else {
            flattenGround(gridx, gridy, rotation, false, false);
            flattenGround(gridx, gridy - 1, rotation, false, false);
            flattenGround(gridx, gridy + 1, rotation, false, false);
        }
    }

    /**
     * Flattens the ground for one piece. The mesh has four points per grid unit, so cell (2, 1)
     * maps to point (8, 4), and the 2 by 2 block from there is flattened. Extra points are
     * flattened behind the piece and either ahead (straights) or to the curve's side (curves), by
     * heading.
     */
    public void flattenGround(float gridx, float gridy, int rotation, boolean curveleft, boolean curveright) {
        int x = (int) (gridx * 4);
        int y = (int) (gridy * 4);
        flattenPoint(x, y);
        flattenPoint(x + 1, y);
        flattenPoint(x, y + 1);
        flattenPoint(x + 1, y + 1);
        if (rotation == 0) {
            flattenPoint(x - 1, y);
            flattenPoint(x - 1, y + 1);
            if (curveleft) {
                flattenPoint(x, y + 2);
                flattenPoint(x + 1, y + 2);
                flattenPoint(x - 1, y + 2);
            } else if (curveright) {
                flattenPoint(x, y - 1);
                flattenPoint(x + 1, y - 1);
                flattenPoint(x - 1, y - 1);
            } else {
                flattenPoint(x + 2, y);
                flattenPoint(x + 2, y + 1);
            }
        } else if (rotation == 1) {
            flattenPoint(x, y - 1);
            flattenPoint(x + 1, y - 1);
            if (curveleft) {
                flattenPoint(x - 1, y);
                flattenPoint(x - 1, y + 1);
                flattenPoint(x - 1, y - 1);
            } else if (curveright) {
                flattenPoint(x + 2, y);
                flattenPoint(x + 2, y + 1);
                flattenPoint(x + 2, y - 1);
            } else {
                flattenPoint(x, y + 2);
                flattenPoint(x + 1, y + 2);
            }
        } else if (rotation == 2) {
            flattenPoint(x + 2, y);
            flattenPoint(x + 2, y + 1);
            if (curveleft) {
                flattenPoint(x, y - 1);
                flattenPoint(x + 1, y - 1);
                flattenPoint(x + 2, y - 1);
            } else if (curveright) {
                flattenPoint(x, y + 2);
                flattenPoint(x + 1, y + 2);
                flattenPoint(x + 2, y + 2);
            } else {
                flattenPoint(x - 1, y);
                flattenPoint(x - 1, y + 1);
            }
        } else if (rotation == 3) {
            flattenPoint(x, y + 2);
            flattenPoint(x + 1, y + 2);
            if (curveleft) {
                flattenPoint(x + 2, y);
                flattenPoint(x + 2, y + 1);
                flattenPoint(x + 2, y + 2);
            } else if (curveright) {
                flattenPoint(x - 1, y);
                flattenPoint(x - 1, y + 1);
                flattenPoint(x - 1, y + 2);
            } else {
                flattenPoint(x, y - 1);
                flattenPoint(x + 1, y - 1);
            }
        }
    }

    /**
     * Lowers one mesh point to the height of the current level, never raising it. The level height
     * is 0.5 + 0.125 * gridz above level 0 and 0.5 + 0.15 * gridz below, so level 2 gives 0.75 and
     * level -1 gives 0.35. Grid point (x, y) is mesh cell (x + 14, 19 - y), and points off the
     * mesh are skipped through the caught index exception.
     */
    public void flattenPoint(int x, int y) {
        int cellx = x + 14;
        int celly = 19 - y;
        try {
            if (ground != null) {
                float l = 0.5f + (gridz < 0 ? 0.15f * gridz : 0.125f * gridz);
                float p = ground.getMeshPoint(cellx, celly);
                if (p > l) {
                    ground.setMeshPoint(cellx, celly, l);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * Attaches a steering sensor with the next progress index. Calls must follow driving order,
     * because that index is what updateContenderSpeeds uses to rank cars within a lap.
     */
    public void addContenderSensor(WWObject track, int gridx, int gridy, int gridz, int type, float x, float y, float radius) {
        track.addBehavior(new ContenderBehavior(sensorNumber, type, x, y, radius));
        sensorNumber++;
    }
}
